package com.soltato.jcaos;

import java.io.File;
import java.security.PrivilegedAction;

/**
 * 권한 블록 안에서 파일 존재 여부를 확인하는 클래스
 */
class FileExistsAction implements PrivilegedAction {

	private final String tmpPath;

	FileExistsAction(String tmpPath) {
		this.tmpPath = tmpPath;
	}

	@Override
	public Object run() {
		File tmpFile = new File(tmpPath);
		return new Boolean(tmpFile.exists());
	}
}

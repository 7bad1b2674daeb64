/*
 * Plain holder for one file upload: the raw bytes, the filename sent in the part header and the
 * form field name. SessionHttpClient.postMultipart reads all three and skips any instance whose
 * data is null.
 */
package kr.or.valsatec.wbm.util;

public class FormFile {

	byte[] fileData;
	String fileName;
	String formName;

	public FormFile() {
	}

	public byte[] getFileData() {
		return this.fileData;
	}

	public String getFormName() {
		return this.formName;
	}

	public String getFileName() {
		return this.fileName;
	}

	public void setFileData(byte[] fileData) {
		this.fileData = fileData;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public FormFile(byte[] fileData, String fileName, String formName) {
		this.fileData = fileData;
		this.fileName = fileName;
		this.formName = formName;
	}

}

/*
 * Abstracts the file operations SGFile needs, all addressed by path strings. The boolean results
 * report success or a yes/no test, and the stream getters throw IOException.
 */
package com.sg.welleza.api.crypto;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File operations used by SGFile.
 */
public interface FileSPI
{
	boolean delete(String path);

	boolean exists(String path);

	FileInputStream getInputStream(String path) throws IOException;

	FileOutputStream getOutputStream(String path) throws IOException;

	String getSeparator();

	boolean isDirectory(String path);

	boolean isFile(String path);

	long length(String path);

	boolean mkdir(String path);

	boolean mkdirs(String path);
}

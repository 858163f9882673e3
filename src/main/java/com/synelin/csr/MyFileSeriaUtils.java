package com.synelin.csr;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Stores an object with Java serialization in the file dir + name. ReadObject throws when the
 * file is missing or cannot be read.
 */
public class MyFileSeriaUtils {

	public static void SaveObject(String dir, String name, Object obj) throws IOException {
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(dir + name));
		try {
			out.writeObject(obj);
		} finally {
			out.close();
		}
	}

	public static Object ReadObject(String dir, String name) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(dir + name));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}
}

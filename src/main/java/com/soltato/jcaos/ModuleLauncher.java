package com.soltato.jcaos;

import com.soltato.JCAOSProvider;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * This class runs the server module's Zebra routine by reflection.
 */
public class ModuleLauncher {

	public static int getUserCount() throws Exception {
		return invokeModule(false, 1);
	}
	
	/**
	 * Runs the module; operation 1 also returns the user count, otherwise 0 is returned.
	 */
	private static int invokeModule(boolean isFileCheckTwice, int operation) throws Exception {
		try {

				JCAOSProvider.installProvider();
				Class zebra = Class.forName("com.soltato.jcaos.zzz.Zebra");
				Method mInitialize = zebra.getMethod("run", new Class[] { boolean.class });
				if( isFileCheckTwice ) {
					mInitialize.invoke(zebra, new Object [] { Boolean.TRUE });
					if( Environment.mode != 0 )
						mInitialize.invoke(zebra, new Object [] { Boolean.FALSE });
				} else
					mInitialize.invoke(zebra, new Object [] { Boolean.FALSE });
				
				if( operation == 1 ) {
					byte [] bUserCount = (byte[]) zebra.getMethod("getUserCount", null).invoke(zebra, null);
					if( bUserCount == null)
						return 0;
					String strUserCount = new String(bUserCount);
					return Integer.parseInt(strUserCount);
				}

		} catch (ClassNotFoundException e) {
			System.out.println("This module is not for server.");
		} catch (InvocationTargetException e) {
			System.out.println(e.getTargetException().getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
		}
		return 0;
	}
	
	/**
	 * Entry point for the module.<br>
	 * An optional first argument sets the base path.
	 */
	public static void main(String [] args) throws Exception {

		if(args.length != 0) {
			if(args[0].length() != 0)
				com.soltato.jcaos.Environment.setPath(args[0]);
		}

		invokeModule(true, 0);
	}
}

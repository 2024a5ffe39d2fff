/*
 * Lua function saveVoucher that takes a table of file paths and moves each file into the public
 * Downloads directory under its own name. invoke walks the table and passes every value to moveIn,
 * which logs each path and whether it exists before and after the move. The function returns no
 * values.
 */
package com.renvavan.easygo;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

public class SaveVoucher implements NamedJavaFunction {
	
	Context context = CoronaEnvironment.getApplicationContext();
	
	// Moves the given file into the public Downloads directory.
	public void moveIn(String path) {
		 File file = new File(path);
		 Log.e("corona", file.getAbsolutePath());
		 Log.e("corona", file.exists() + "");
		 // The target keeps only the source's final name, so two paths ending in the same name
		 // replace each other in Downloads.
		 File movedFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), file.getName());
		 if(file.exists()) {
			 try{
				 movedFile.createNewFile();
				 Files.move(file.toPath(), movedFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			 }
			 catch (Exception e) {
				 e.printStackTrace();
			 }
		 }
		 Log.e("corona", movedFile.getAbsolutePath());
		 Log.e("corona", movedFile.exists() + "");
	}
	@Override
	public String getName() {
		
		return "saveVoucher";
	}

	@Override
	public int invoke(LuaState L) {
		
		try {
			ArrayList<String> paths = new ArrayList<String>();
			int index = 1;
			// A non-table first argument throws here, and the catch block ends the call with no
			// files moved.
			L.checkType(index, LuaType.TABLE);

			System.out.println("printTable()");
			System.out.println("{");
			
			L.pushNil();
			while(L.next(index)){
				String key = null;
				switch(L.type(-2)){
				case STRING : 
					key = L.toString(-2);
					break;
				case NUMBER :
					key = Integer.toString(L.toInteger(-2));
					break;
				}
				
				if( key != null ) {
					String value = null;
					switch (L.type(-1)) {
					case STRING :
						value = L.toString(-1);
						break;
					case NUMBER :
						// Non-string values still become paths; for example, the number 3 turns
						// into 3.0.
						value = Double.toString(L.toNumber(-1));
						break;
					case BOOLEAN :
						value = Boolean.toString(L.toBoolean(-1));
						break;
					default:
						value = L.type(-1).displayText();
						break;
					}
					if(value == null) value = "";
					paths.add(value);
					moveIn(value);
				}
				
				L.pop(1);
			}
				
		} catch(Exception ex) {
			ex.printStackTrace();
			
		}
		return 0;
	}
	
	
	

}

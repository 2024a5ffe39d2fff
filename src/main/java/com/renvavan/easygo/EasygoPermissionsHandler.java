/*
 * Checks the external-storage write permission and asks the user for it when needed. handleRun
 * inspects the current state. If the permission is denied but may still be asked for, it requests
 * it with this object as the result handler. Corona then calls onHandleRequestPermissionsResult,
 * which unregisters the handler, reads the state again and calls run only when the permission is
 * granted.
 */
package com.renvavan.easygo;

import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.ansca.corona.permissions.PermissionState;
import com.ansca.corona.permissions.PermissionsServices;
import com.ansca.corona.permissions.PermissionsSettings;
import com.naef.jnlua.LuaState;

public class EasygoPermissionsHandler implements CoronaActivity.OnRequestPermissionsResultHandler {
	/**
	 * The Lua state given by the caller, used only to build the dispatcher in run.
	 */
	private LuaState fLuaState;

	public EasygoPermissionsHandler(LuaState luaState) {
		fLuaState = luaState;
    }
	
	public void handleRun() {
        PermissionsServices permissionsServices = new PermissionsServices(CoronaEnvironment.getApplicationContext());
        PermissionState writeExternalStorageState = permissionsServices.getPermissionStateFor(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        switch (writeExternalStorageState) {
        case MISSING:
            permissionsServices.showPermissionMissingFromManifestAlert(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "My plugin requires access to the device's storage!");
            Log.e("corona", "permissions missing");
            break;
        case DENIED:
        	// 거부시 동작할 행동
        	if (permissionsServices.shouldNeverAskAgain(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == false) {
        		PermissionsSettings settings = new PermissionsSettings(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
	        	Log.e("corona", "permissions denied");
	        	permissionsServices.requestPermissions(settings, this);
        	}
            break;
        default:
            Log.e("corona", "permission success!!!"); //이미 권한이 부여 된 것
            break;
        }
    }
	
	@Override
	public void onHandleRequestPermissionsResult(CoronaActivity coronaActivity, int requestCode,
			String[] permissions, int[] grantResults) {
		
		// 권한 요청(Request) 시 등록한 코로나 핸들러를 Unregister 합니다.
		PermissionsSettings settings = coronaActivity.unregisterRequestPermissionsResultHandler(this);
		if (settings != null)
		{
			// 권한 요청에 대한 핸들링이 끝났음을 알립니다.
			settings.markAsServiced();
		}
		
		// 사용자가 기기에서 해당 권한을 허용했는지 여부를 다시 한번 확인합니다.
		PermissionsServices permissionsServices = new PermissionsServices(coronaActivity);
		// The state is queried again instead of reading grantResults, so run depends only on the
		// permission's current state.
		PermissionState result = permissionsServices.getPermissionStateFor(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

		if(result == PermissionState.GRANTED)
			run();
	}

	public void run() {
        CoronaRuntimeTaskDispatcher dispatcher = new CoronaRuntimeTaskDispatcher(fLuaState);
        dispatcher.send( new CoronaRuntimeTask() {
            @Override
            public void executeUsing(CoronaRuntime runtime) {
                runtime.getLuaState();
            }
        } );
    }
}

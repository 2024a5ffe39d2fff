/*
 * Holds the plugin's process-wide state and wires its Java functions into Corona's Lua runtime.
 * The application calls start once, which registers a runtime listener. When the runtime loads,
 * that listener captures the Corona activity and its task dispatcher, initialises the GPS manager
 * and registers three Lua libraries. After that, thread sends work to the UI thread or the Lua
 * runtime thread using the captured objects. Objects handed to manageData are destroyed in reverse
 * order when the runtime exits.
 */
package com.renvavan.easygo;

import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.renvavan.easygo.gps.GPSManager;
import com.renvavan.easygo.gps.GetGpsLocation;
import com.renvavan.easygo.gps.SetState;
import com.renvavan.easygo.maps.ShowMaps;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.Stack;

public class CoronaManager {
	
	/**
	 * Null until onLoaded runs, so a call to thread with THREAD_UI before then fails on the null
	 * reference and ends in the catch block.
	 */
	private CoronaActivity activity;
	/**
	 * Objects registered through manageData are destroyed last-in first-out in onExiting, and the
	 * stack is then emptied so it starts fresh for a later runtime.
	 */
	private Stack<Destroyable> inUse = new Stack<Destroyable>();
	private CoronaRuntimeTaskDispatcher runtimeTaskDispatcher;
	
	
	/**
	 * Get singleton instance.
	 */
	public synchronized static CoronaManager getInstance() {
		// The nested holder class is loaded on first access, so the single instance is created
		// lazily and only once.
		return Singleton.instance;
	}
	
	/**
	 * Private constructor.
	 */
	private CoronaManager() {
	}
	
	/**
	 * Creates and registers the Lua runtime event listeners.
	 */
	public synchronized void start() {
		// Each call adds another listener, so calling start twice would run onLoaded's library
		// registration twice per runtime.
		CoronaRuntimeEventHandler eventHandler = new CoronaRuntimeEventHandler();
		CoronaEnvironment.addRuntimeListener(eventHandler);
	}
	
	/**
	 * Selectors for thread; any value other than THREAD_UI, not just THREAD_RUNTIME, goes to the
	 * Lua runtime dispatcher.
	 */
	public static final int THREAD_RUNTIME = 0;
	public static final int THREAD_UI = 1;

	// Runs a Runnable on the UI thread, or a CoronaRuntimeTask on the Lua runtime thread.
	public synchronized void thread(int type, Object obj) {
		try {
			// The object is cast to the type the chosen thread expects; a mismatch throws
			// ClassCastException, which is only logged.
			switch (type) {
				case THREAD_UI:
					activity.runOnUiThread((Runnable)obj);
					break;
				default:
					runtimeTaskDispatcher.send((CoronaRuntimeTask)obj);
					break;
			}
		}
		catch(Exception ex) {
			Log.e("corona", ex.getMessage());
		}
	}
	
	/**
	 * Pushed objects are destroyed on runtime exit, so an object added after another is destroyed
	 * before it.
	 */
	public synchronized void manageData(Destroyable data) {
		inUse.push(data);
	}
	
	
	/**
	 * Listens to Lua runtime events pertaining to this plugin.
	 */
	private class CoronaRuntimeEventHandler implements CoronaRuntimeListener {
		GPSManager gpsManager;
		
		//GPSManager 초기화
		private synchronized void initManager(){
			// Must run after activity is assigned in onLoaded, since Init receives that activity.
			gpsManager = GPSManager.getInstance();
			gpsManager.Init(activity);
		}
		
		/**
		 * Called after the Corona runtime has been created and just before
		 * executing the "main.lua" file.
		 * <p>
		 * Warning! This method is not called on the main UI thread.
		 * 
		 * @param runtime
		 *            Reference to the CoronaRuntime object that has just been
		 *            loaded/initialized. Provides a LuaState object that allows
		 *            the application to extend the Lua API.
		 */
		@Override
		public void onLoaded(CoronaRuntime runtime) {
			
			activity = CoronaEnvironment.getCoronaActivity();
			runtimeTaskDispatcher = activity.getRuntimeTaskDispatcher();

			// Get the Lua state from the runtime.
			LuaState L = runtime.getLuaState();

			initManager();//GPSManager 초기화
			
			// Declare the extension's library functions to be exposed to Lua. 코로나에서 함수를 쓰기위해 사용
			NamedJavaFunction[] luaFunctions = new NamedJavaFunction[]{
					new GetGpsState(), 			//GPS 상태 get
					new GetNetworkState(), 
					new ShowWebView(), 			// 웹뷰 호출
					new ShowPgWebView(),  		// 결제시 결제 웹뷰 호출
					new SaveVoucher(),
					new Permission(),
			};
			NamedJavaFunction[] mapsFunctions = new NamedJavaFunction[]{
					new ShowMaps("showMaps") //지도 나타내기
			};
			NamedJavaFunction[] gpsFunctions = new NamedJavaFunction[] {
					new SetState("active", true), // GPS 사용자지정
					new SetState("deactive", false),
					new GetGpsLocation("getGpsLocation") // 정보들 가져오기
			};

			// Register the libraries with the above functions.
			L.register("myEnterFunc", luaFunctions); // lua파일에서 myEnterFunc.함수이름() 식으로 사용
			L.register("googleMaps", mapsFunctions);
			L.register("gpsManager", gpsFunctions);
			// Each register call leaves its library table on the Lua stack, so three registrations
			// need three pops to leave the stack as it was.
			L.pop(3);
		}
		
		
		/**
		 * Called after the Corona runtime has executed the "main.lua" file.
		 * <p>
		 * Warning! This method is not called on the main UI thread.
		 * 
		 * @param runtime
		 *            Reference to the CoronaRuntime object that has just been
		 *            started.
		 */
		@Override
		public void onStarted(CoronaRuntime runtime) {}

		/**
		 * Called when this Lua Runtime has been suspended.
		 * <p>
		 * Warning! This method is not called on the main thread.
		 * 
		 * @param runtime
		 *            Reference to the CoronaRuntime object that has been
		 *            suspended.
		 */
		@Override
		public void onSuspended(CoronaRuntime runtime) {}

		/**
		 * Called when this Lua Runtime has been resumed.
		 * <p>
		 * Warning! This method is not called on the main thread.
		 * 
		 * @param runtime
		 *            Reference to the CoronaRuntime object that has been
		 *            resumed.
		 */
		@Override
		public void onResumed(CoronaRuntime runtime) {}

		/**
		 * Called just before the Corona runtime terminates.
		 * <p>
		 * This happens when the Corona activity is being destroyed which happens
		 * when the user presses the Back button on the activity, when the
		 * "CoronaEnvironment.complete()" method is called, or after the Lua
		 * script calls "os.exit()". You can use this event as a chance to
		 * destroy/release your own objects that you've previously created.
		 * <p>
		 * Warning! This method is not called on the main thread.
		 * 
		 * @param runtime
		 *            Reference to the CoronaRuntime object that is being
		 *            terminated.
		 */
		@Override
		public void onExiting(CoronaRuntime runtime) {
			// The size is read before the loop because each pop shrinks the stack; every
			// registered object has destroy called once, newest first.
			int count = inUse.size();
			for (int i = 0; i < count; i++) {
				Destroyable data = inUse.pop();
				data.destroy();
			}
			inUse.clear();
		}
	}

	

	/**
	 * Singleton helper class.
	 */
	private static class Singleton {
		/** The singleton instance of this class. */
		private static final CoronaManager instance = new CoronaManager();
	}
}

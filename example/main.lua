-- Calls the plugin's Java functions and prints what they return.
print("checkGps: " .. tostring(myEnterFunc.checkGps()))
print("checkNetwork: " .. tostring(myEnterFunc.checkNetwork()))

gpsManager.active()
local location = gpsManager.getGpsLocation()
print("location: " .. location.lat .. ", " .. location.lon .. " (" .. location.accuracy .. ")")
gpsManager.deactive()

myEnterFunc.permission()
myEnterFunc.showWebview("https://www.example.com")
googleMaps.showMaps()
print("done")

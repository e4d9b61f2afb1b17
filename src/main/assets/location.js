// Put into each page of the in-app browsers (written for this app). The app's own "getLocation"
// bridge handler gives no position, so the page gets it from the web view:
// AppLocation.get(function (position) { ... }) answers {latitude, longitude}, or null when the
// position cannot be had.
(function () {
    if (window.AppLocation) {
        return;
    }
    window.AppLocation = {
        get: function (callback) {
            if (!navigator.geolocation) {
                callback(null);
                return;
            }
            navigator.geolocation.getCurrentPosition(function (p) {
                callback({latitude: p.coords.latitude, longitude: p.coords.longitude});
            }, function () {
                callback(null);
            });
        }
    };
})();

// Page side of the app's JS bridge (written for this app; see
// com.vallator.common.view.view.js.BridgeWebView). BaseBridgeWebViewClient runs it in each loaded
// page. A page calls an app handler with AppBridge.call("name", data, function (answer) { ... });
// data is a string (other values are sent as JSON). The "AppBridgeReady" event on document tells
// that AppBridge is there.
(function () {
    if (window.AppBridge) {
        return;
    }
    var callbacks = {};
    var lastId = 0;
    window.AppBridge = {
        call: function (handler, data, callback) {
            var id = "";
            if (typeof callback === "function") {
                lastId += 1;
                id = "cb" + lastId;
                callbacks[id] = callback;
            }
            if (data === undefined || data === null) {
                data = "";
            } else if (typeof data !== "string") {
                data = JSON.stringify(data);
            }
            // Each call gets its own frame, so calls made together are not lost.
            var frame = document.createElement("iframe");
            frame.style.display = "none";
            frame.src = "jsbridge://call?handler=" + encodeURIComponent(handler)
                + "&callbackId=" + id + "&data=" + encodeURIComponent(data);
            document.documentElement.appendChild(frame);
            setTimeout(function () {
                frame.parentNode.removeChild(frame);
            }, 1000);
        },
        answer: function (id, answer) {
            var callback = callbacks[id];
            delete callbacks[id];
            if (callback) {
                callback(answer);
            }
        }
    };
    document.dispatchEvent(new Event("AppBridgeReady"));
})();

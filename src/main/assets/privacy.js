// Put into each page of the in-app browsers (written for this app). The privacy page's two
// answers go to the app's bridge handlers: AppPrivacy.agree() ("agree": the app keeps the
// consent and closes the page), AppPrivacy.quit() ("exitApp": the app closes).
(function () {
    if (window.AppPrivacy || !window.AppBridge) {
        return;
    }
    window.AppPrivacy = {
        agree: function () {
            AppBridge.call("agree");
        },
        quit: function () {
            AppBridge.call("exitApp");
        }
    };
})();

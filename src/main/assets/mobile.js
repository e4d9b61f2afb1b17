// Put into the pages shown in the app's tabs (written for this app): tells the page it runs in
// the phone app, by window.isMobileApp and the class "mobile-app" on the page's root element.
(function () {
    window.isMobileApp = true;
    document.documentElement.classList.add("mobile-app");
})();

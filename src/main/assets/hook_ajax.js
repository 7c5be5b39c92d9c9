// Wraps XMLHttpRequest so each ajax call of the page is logged to the console with its method,
// URL and status; evaluating it again leaves an already wrapped page as it is.
(function () {
    if (window.__phAjaxHooked) {
        return "already hooked";
    }
    window.__phAjaxHooked = true;
    var open = XMLHttpRequest.prototype.open;
    var send = XMLHttpRequest.prototype.send;
    XMLHttpRequest.prototype.open = function (method, url) {
        this.__phMethod = method;
        this.__phUrl = url;
        return open.apply(this, arguments);
    };
    XMLHttpRequest.prototype.send = function () {
        var xhr = this;
        xhr.addEventListener("loadend", function () {
            console.log("ajax " + xhr.__phMethod + " " + xhr.__phUrl + " -> " + xhr.status);
        });
        return send.apply(this, arguments);
    };
    return "hooked";
})();

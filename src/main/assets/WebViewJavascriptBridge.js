(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var handlers = {};
    var queue = [];
    var bridge = {
        init: function (handler) {
            bridge.defaultHandler = handler || null;
        },
        send: function (data, callback) {
            queue.push({ data: data, callback: callback });
        },
        registerHandler: function (name, handler) {
            handlers[name] = handler;
        },
        callHandler: function (name, data, callback) {
            queue.push({ handlerName: name, data: data, callback: callback });
        },
        defaultHandler: null
    };
    window.WebViewJavascriptBridge = bridge;
    var event = document.createEvent('Events');
    event.initEvent('WebViewJavascriptBridgeReady', false, false);
    event.bridge = bridge;
    document.dispatchEvent(event);
})();

/*
 * Empty marker event; posting it makes CloseFlutterPageManager finish tracked match pages.
 */
package com.cytavel.hitch.flutter.model

class CloseFlutterOrderMatchEvent

// Stand-in for the KT in-app purchase API reply type (com.kt.olleh.inapp.net.Response); never produced here.
package com.kt.olleh.inapp.net;

public class Response {
}

/*
 * Runs one HTTP call off the UI thread with the Apache HttpClient and hands the result string to a
 * HeartBeatListener. The constructor stores the URL, a customer key, a payload and a request type.
 * doInBackground uses the type to pick GET, JSON POST, JSON PUT or a client-credentials token
 * POST, and onPostExecute passes the returned string to the listener. Each request method builds
 * its own client and shuts its connection manager down in a finally block, so calls share no
 * connection state. Only a null result reaches onHeartBeatFailure; any string, including "fail" or
 * "", goes to onHeartBeatSuccess.
 */
package com.ralvono.mogean;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * One instance performs one request, since an AsyncTask can be executed only once; a new task must
 * be built for each call.
 */
public class RestCallTask extends AsyncTask<Void, Void, String> {
    /**
     * May be null, in which case onPostExecute invokes no callback and the result is dropped.
     */
    private HeartBeatListener listener = null;
    private String url = null;
    private String payload;
    private int requestType;
    /**
     * Sent as a "customerKey" request header on GET, POST and PUT; the token request does not send
     * it.
     */
    private String customerKey;

    /**
     * The meaning of payload depends on requestType: the JSON body for 2 and 3, the text placed
     * after "Basic " in the Authorization header for 4, and unused for 1.
     */
    public RestCallTask(Context context, HeartBeatListener listener,
                        String url, String customerKey, String payload,
                        int requestType) {
        this.listener = listener;
        this.customerKey=customerKey;
        this.url = url;
        this.payload = payload;
        this.requestType = requestType;
    }

    // 1 = GET, 2 = POST, 3 = PUT, 4 = access token request; anything else yields ""
    @Override
    protected String doInBackground(Void... params) {
        String strResult = "";
        // Runs on the background thread; the string returned here is what AsyncTask later delivers
        // to onPostExecute on the main thread.
        switch (requestType) {
            case 1:
                strResult = getJson(this.url);
                break;
            case 2:
                strResult = postJson(this.url, this.payload);
                break;
            case 3:
                strResult = putJson(this.url, this.payload);
                break;
            case 4:
                strResult= requestAccessToken(this.url,this.payload);
                break;
        }
        return strResult;
    }

    /**
     * Sets both the connect timeout and the socket read timeout to 120 * 1000 = 120000 ms, two
     * minutes each. Only postJson and requestAccessToken use these params; getJson and putJson
     * build clients with default settings.
     */
    private  HttpParams createHttpParams() {
        final HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 120 * 1000);
        HttpConnectionParams.setSoTimeout(params, 120 * 1000);
        return params;
    }
    public String postJson(final String url, final String payload){
        // Starts as "fail" and keeps that value when a catch branch below does not assign it. For
        // example, a socket timeout returns "fail", while an UnsupportedEncodingException sets
        // null and so leads to the failure callback.
        String result = "fail";
        HttpPost req;
        HttpClient httpClient = null;
        req = new HttpPost(url);
        Log.d("HTTPAsync", "PAYLOAD IS::" + payload);

        try {
            httpClient= new DefaultHttpClient(createHttpParams());
            Log.i("HTTPAsync", " URL [" + url + "]");
            req.setHeader("Accept", "application/json");
            req.setHeader("Content-Type", "application/json");
            req.setHeader("Origin", "*");
            req.setHeader("customerKey", this.customerKey);
            // Turns off the Expect: 100-continue handshake, so the body is sent with the headers
            // instead of waiting for an interim reply from the server.
            HttpProtocolParams.setUseExpectContinue(httpClient.getParams(),false);
            StringEntity se = null;
            se = new StringEntity(payload, HTTP.UTF_8);
            se.setContentType("application/json");
            req.setEntity(se);
            HttpResponse httpResponse = null;
            String Result = null;
            try {
                httpResponse = httpClient.execute(req);
                // Only 200 and 201 count as success. Any other status, such as 204 or 400,
                // replaces the body with the string "fail".
                if (httpResponse.getStatusLine().getStatusCode() == 200 || httpResponse.getStatusLine().getStatusCode() == 201) {
                    Log.i("HTTPAsync", "httpResponse is success " + httpResponse.getStatusLine().getStatusCode());
                    // The body is read here, inside the try, because the finally block shuts down
                    // the connection manager and the entity could not be read after that.
                    Result = EntityUtils.toString(httpResponse.getEntity());
                    Log.i("HTTPAsync", "result is:: " + Result);
                } else {
                    Log.i("HTTPAsync", "httpResponse is failed :: " + httpResponse.getStatusLine().getStatusCode());
                    Log.i("HTTPAsync", httpResponse.getStatusLine().getReasonPhrase());
                    Result = "fail";
                }
                result = Result;
            }
            catch(OutOfMemoryError error){
                // return whatever was read before memory ran out
                result = Result;
            }

        } catch (UnsupportedEncodingException e) {
            result = null;
            e.printStackTrace();
        } catch(IllegalArgumentException illegal){
            Log.e("HTTPAsync", "Wrong HostName");
            illegal.printStackTrace();
        }
        catch (HttpHostConnectException httpHostConnectException) {
            Log.i("HTTPAsync", "Http Host Connection Exception");
            httpHostConnectException.printStackTrace();
        } catch (ConnectTimeoutException connectTimeoutException) {
            Log.e("HTTPAsync", "Network is Unreachable");
            connectTimeoutException.printStackTrace();
        } catch (SocketTimeoutException e) {
            Log.e("HTTPAsync", "Socket timed out.");
            e.printStackTrace();
        } catch (SocketException e) {
            Log.e("HTTPAsync", "Socket timed out.");
            e.printStackTrace();
        } catch (IOException e) {
            Log.v("IO Exception", e.toString());
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            // Shutting down the connection manager releases this client's sockets; a new client is
            // created on the next call.
            if (httpClient.getConnectionManager() != null){
                Log.i("HTTPAsync", "Closing the httpClient Connection from finally block");
                httpClient.getConnectionManager().shutdown();
            }
        }
        Log.d("HTTPAsync", "Result --- " + result);
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        Log.d("HTTPAsync", "Post execute");
        super.onPostExecute(result);
        // Routing depends only on null versus non-null. For example, postJson returning "fail"
        // still calls onHeartBeatSuccess("fail"), while postJson returning null calls
        // onHeartBeatFailure(null).
        if (result != null && listener != null)
            listener.onHeartBeatSuccess(result);
        else if (listener != null)
            listener.onHeartBeatFailure(null);

    }

    /**
     * Sends a GET with the Origin and customerKey headers and returns the response body whatever
     * the status code is. An IOException leaves Result as "", which is non-null and so reaches the
     * success callback as an empty string.
     */
    public String getJson(String URL) {
        Log.e("HTTPAsync", "httpRestGetCall::");
        Log.e("HTTPAsync", "URL::" + URL);
        HttpClient httpclient = null;
        String Result = "";
        try {
            httpclient = new DefaultHttpClient();
            HttpGet httpget = new HttpGet(URL);
            httpget.setHeader("Origin", "*");
            httpget.setHeader("customerKey", this.customerKey);
            Log.e("HTTPAsync", "HttpGet::" + URL);
            HttpResponse httpResponse = httpclient.execute(httpget);
            Log.d("HTTPAsync", httpResponse.toString());
            // The entity is consumed before the status is logged and before the finally block
            // closes the connection.
            String TemporaryString = EntityUtils.toString(httpResponse.getEntity());
            Result = TemporaryString;
            Log.e("HTTPAsync", "HttpGet CODE::" + httpResponse.getStatusLine().getStatusCode());
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (httpclient != null) {
                httpclient.getConnectionManager().shutdown();
            }
        }
        Log.d("HTTPAsync", "Result --- " + Result);
        return Result;
    }

    /**
     * Sends the payload as a UTF-8 JSON PUT and returns the response body. Any caught exception
     * leaves the result as "".
     */
    public String putJson(final String URL, final String payload) {
        String result = "";
        StringEntity entity;
        HttpPut httpput;
        DefaultHttpClient httpClient = null;
        try {
            // Parsing into java.net.URL checks the syntax first, so a malformed address ends in
            // MalformedURLException before any request is built.
            URL url = new URL(URL);
            Log.e("HTTPAsync", "URL::" + URL);
            Log.e("HTTPAsync", "JSON::" + payload);
            httpput = new HttpPut(url.toString());
            httpput.setHeader("customerKey", this.customerKey);
            entity = new StringEntity(payload.toString(), HTTP.UTF_8);
            entity.setContentType("application/json;charset=UTF-8");
            entity.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,
                    "application/json;charset=UTF-8"));
            httpput.setEntity(entity);
            httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(httpput);
            HttpEntity httpEntity = httpResponse.getEntity();
            // The body is read before the status is checked, and neither status branch below
            // changes result, so a 500 response body is returned just like a 200 one.
            result = EntityUtils.toString(httpResponse.getEntity());
            if (httpEntity != null) {
                if (httpResponse.getStatusLine().getStatusCode() == 201
                        || httpResponse.getStatusLine().getStatusCode() == 200) {
                    httpResponse.getStatusLine().getStatusCode();
                    httpResponse.getStatusLine().getReasonPhrase();
                } else {
                    httpResponse.getStatusLine().getStatusCode();
                    httpResponse.getStatusLine().getReasonPhrase();
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        Log.d("HTTPAsync", "Result --- " + result);
        return result;
    }
    /**
     * Performs a client-credentials token request: a POST whose form body is always
     * "grant_type=client_credentials", with the credentials carried in a Basic Authorization
     * header. Return values follow the same rules as postJson: the body on 200 or 201, "fail" on
     * other statuses and on most exceptions, and null on an encoding error.
     */
    public String requestAccessToken(final String url, final String payload){
        String result = "fail";
        HttpPost req;
        HttpClient httpClient = null;
        req = new HttpPost(url);
        Log.d("HTTPAsync", "httpRestAccessTokenCall: URL IS::" + url);

        try {
            httpClient= new DefaultHttpClient(createHttpParams());
            Log.i("HTTPAsync", " URL [" + url + "]");
            // The payload is added after "Basic " as given, with no encoding in this method. The
            // caller must therefore pass the credential text already in the form the Basic scheme
            // expects.
            req.setHeader("Authorization", "Basic " + payload);
            HttpProtocolParams.setUseExpectContinue(httpClient.getParams(),false);
            StringEntity se = null;
            // Sent as application/x-www-form-urlencoded, the form the client-credentials grant
            // expects for its grant_type parameter.
            se = new StringEntity("grant_type=client_credentials", HTTP.UTF_8);
            se.setContentType("application/x-www-form-urlencoded");
            req.setEntity(se);
            HttpResponse httpResponse = null;
            String Result = null;
            try {
                httpResponse = httpClient.execute(req);
                // As in postJson, only 200 and 201 are success. A 401 from a rejected credential,
                // for example, makes this method return "fail", which onPostExecute still passes
                // to onHeartBeatSuccess.
                if (httpResponse.getStatusLine().getStatusCode() == 200 || httpResponse.getStatusLine().getStatusCode() == 201) {
                    Log.i("HTTPAsync", "httpResponse is success " + httpResponse.getStatusLine().getStatusCode());
                    Result = EntityUtils.toString(httpResponse.getEntity());
                    Log.i("HTTPAsync", "result is:: " + Result);
                } else {
                    Log.i("HTTPAsync", "httpResponse is failed :: " + httpResponse.getStatusLine().getStatusCode());
                    Log.i("HTTPAsync", httpResponse.getStatusLine().getReasonPhrase());
                    Result = "fail";
                }
                result = Result;
            }
            catch(OutOfMemoryError error){
                // return whatever was read before memory ran out
                result = Result;
            }

        } catch (UnsupportedEncodingException e) {
            result = null;
            e.printStackTrace();
        } catch(IllegalArgumentException illegal){
            Log.e("HTTPAsync", "Wrong HostName");
            illegal.printStackTrace();
        }
        catch (HttpHostConnectException httpHostConnectException) {
            Log.i("HTTPAsync", "Http Host Connection Exception");
            httpHostConnectException.printStackTrace();
        } catch (ConnectTimeoutException connectTimeoutException) {
            Log.e("HTTPAsync", "Network is Unreachable");
            connectTimeoutException.printStackTrace();
        } catch (SocketTimeoutException e) {
            Log.e("HTTPAsync", "Socket timed out.");
            e.printStackTrace();
        } catch (SocketException e) {
            Log.e("HTTPAsync", "Socket timed out.");
            e.printStackTrace();
        } catch (IOException e) {
            Log.v("IO Exception", e.toString());
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            // Closes this client's connections so that each token request starts from a fresh
            // client and leaves no open sockets behind.
            if (httpClient.getConnectionManager() != null){
                Log.i("HTTPAsync", "Closing the httpClient Connection from finally block");
                httpClient.getConnectionManager().shutdown();
            }
        }
        Log.d("HTTPAsync", "Result --- " + result);
        return result;
    }
}

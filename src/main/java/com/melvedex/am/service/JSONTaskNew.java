package com.melvedex.am.service;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.util.ArrayMap;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <P>This Class is used to initiate the Async task to call the server with the data.</P>
 *
 */
public class JSONTaskNew extends AsyncTask<Object, Integer, Object> {

    //declare some String variables to store the information got from the calling class and doInBackground method runs in the background thread calls the server
    private String SERVER_URL, METHOD_TYPE, RESULT_MESSAGE;
    //put some error message to avoid null results
    private String ERROR_MESSAGE = "We could not process your request at this time. Please try again later.";
    /**
     * Passed back unchanged to runJSONResult so the caller can tell which request finished; stays
     * -1 unless setCode is called.
     */
    private int CODE = -1;
    private ArrayMap<String, String> HEADER_MAP;
    private HashMap<?, ?> INPUT_PARAMS;

    //keep the connectivity time out for server call (8000 milli sec)
    private int CONNECTION_TIME_OUT = 8000;
    //declare the weak reference for JSONActivity interface
    private WeakReference<JSONActivity> WEAK_JSON_RESULT;

    //initialize and create the weak reference for JSONActivity
    public JSONTaskNew(JSONActivity jsonActivity) {
        // Weak reference so a running request does not keep the activity alive; if it has been
        // collected by onPostExecute, the result is dropped.
        WEAK_JSON_RESULT = new WeakReference<>(jsonActivity);
        HEADER_MAP = new ArrayMap<>();
    }

    //keep the METHOD's in enum to avoid the typo errors
    public enum METHOD {
        GET, PUT, FILE_UPLOAD, POST, DELETE
    }

    //Not used
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    //for API 11 and above we thread pool executor to call to server, declared with the target API 11
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void execute() {
        // Runs on the thread pool, so several tasks can run in parallel instead of one after
        // another. No arguments are passed, so all input must come from the setters before this
        // call.
        super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    //This is the major method role's out of the class which gets the JSON Object as result
    @Override
    protected Object doInBackground(Object... objects) {
        //declared the URL CONNECTION to initiate the server call
        HttpURLConnection httpURLConnection = null;
        try {
            // SERVER_URL must be set first. A null or malformed URL ends here with the connection
            // message and a null result.
            URL url = new URL(SERVER_URL);
            httpURLConnection = (HttpURLConnection) url.openConnection();
        } catch (Exception e) {
            e.printStackTrace();
            RESULT_MESSAGE = "We are unable to connect the internet. Please check your connection and try again.";
            return null;
        }

        int responseCode;

        try {
            //Our method will not allow the redirection
            httpURLConnection.setInstanceFollowRedirects(false);
            //setting default connection time out
            httpURLConnection.setConnectTimeout(CONNECTION_TIME_OUT);
            // The enum name is used as the HTTP verb. setRequestMethod throws ProtocolException
            // for names outside the HTTP set, such as FILE_UPLOAD, which lands in the catch below.
            httpURLConnection.setRequestMethod(METHOD_TYPE);
            // Set before the custom headers, so a "Content-Type" entry in HEADER_MAP replaces this
            // default.
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Walks the ArrayMap by index. HEADER_MAP must not be null here.
            for (int headerCount = 0; headerCount < HEADER_MAP.size(); headerCount++) {
                httpURLConnection.setRequestProperty(HEADER_MAP.keyAt(headerCount), HEADER_MAP.valueAt(headerCount));
            }
            httpURLConnection.setUseCaches(false);
        } catch (Exception e) {
            e.printStackTrace();
            RESULT_MESSAGE = "We are unable to connect the internet. Please check your connection and try again.";
            httpURLConnection.disconnect();
            return null;
        }
        // ready with the configuration of connection

        //POST and PUT send the parameters as the request body
        switch (METHOD_TYPE) {
            // A body is written only for POST and PUT with non-null params. GET and DELETE always
            // go out without one.
            case "POST":
                //this will post the X-Form variables
                if (INPUT_PARAMS != null) {
                    try {
                        // Encoding happens before the output stream is opened. A null key or value
                        // throws here and is caught like a network failure.
                        String parameters = urlEncodeUTF8(INPUT_PARAMS);
                        //Send request
                        OutputStream os = httpURLConnection.getOutputStream();
                        BufferedWriter writer = new BufferedWriter(
                                new OutputStreamWriter(os, "UTF-8"));
                        writer.write(parameters);
                        writer.flush();
                        writer.close();
                        os.close();
                        httpURLConnection.connect();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        RESULT_MESSAGE = "We are unable to connect the internet. Please check your connection and try again.";
                        httpURLConnection.disconnect();
                        return null;
                    }
                }
                break;
            case "PUT":
                if (INPUT_PARAMS != null) {
                    try {
                        String parameters = urlEncodeUTF8(INPUT_PARAMS);

                        //Send request
                        OutputStream os = httpURLConnection.getOutputStream();
                        BufferedWriter writer = new BufferedWriter(
                                new OutputStreamWriter(os, "UTF-8"));
                        writer.write(parameters);
                        writer.flush();
                        writer.close();
                        os.close();
                        httpURLConnection.connect();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        RESULT_MESSAGE = "We are unable to connect the internet. Please check your connection and try again.";
                        httpURLConnection.disconnect();
                        return null;
                    }
                }
                break;
        }

        //Get Response
        try {
            // For GET and DELETE this call sends the request. Only a connect timeout is set, so
            // reading uses the connection's default read timeout.
            responseCode = httpURLConnection.getResponseCode();
        } catch (IOException e) {
            e.printStackTrace();
            RESULT_MESSAGE = "We are unable to connect the internet. Please check your connection and try again.";
            httpURLConnection.disconnect();
            return null;
        }

        //only 200 and 201 responses are read, anything else gives the error message
        if (responseCode == HttpURLConnection.HTTP_CREATED || responseCode == HttpURLConnection.HTTP_OK) {
            // our result data is usually a byte code content
            InputStream inputStream;
            try {
                inputStream = httpURLConnection.getInputStream();
            } catch (IOException e) {
                e.printStackTrace();
                RESULT_MESSAGE = "We are unable to connect the internet. Please check your connection and try again.";
                httpURLConnection.disconnect();
                return null;
            }
            //doing this to read byte code data as byte[] Result
            ByteArrayOutputStream resStream = new ByteArrayOutputStream();
            // Reads in 16384-byte chunks until read returns -1. The whole body is buffered in
            // memory.
            byte[] buf = new byte[16384];
            int nRead;
            try {
                while ((nRead = inputStream.read(buf, 0, buf.length)) != -1) {
                    resStream.write(buf, 0, nRead);
                }
                resStream.flush();
            } catch (IOException ex) {
                RESULT_MESSAGE = "We are unable to connect the internet. Please check your connection and try again.";
                ex.printStackTrace();
                httpURLConnection.disconnect();
                return null;
            }

            // Converts to our result byte[] to String
            String data;
            try {
                // Decoding the full buffer at once keeps a multi-byte UTF-8 character from being
                // split across two chunks.
                data = new String(resStream.toByteArray(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                RESULT_MESSAGE = "We are unable to connect the internet. Please check your connection and try again.";
                e.printStackTrace();
                httpURLConnection.disconnect();
                return null;
            }

            // converting as JSON Object from the String data format sent by the server
            JSONObject jsonObject;
            try {
                // The body must be a JSON object. An array, an empty body or plain text throws and
                // gives the connection message.
                jsonObject = new JSONObject(data);
            } catch (JSONException e) {
                RESULT_MESSAGE = "We are unable to connect the internet. Please check your connection and try again.";
                e.printStackTrace();
                httpURLConnection.disconnect();
                return null;
            }
            //finally disconnect the connection
            httpURLConnection.disconnect();
            //return the JSON Object data to Post Execute
            return (JSONObject) jsonObject;
        } else {
            // Uses the text from setErrorMessage if one was given, otherwise the default above.
            RESULT_MESSAGE = ERROR_MESSAGE;
            httpURLConnection.disconnect();
            return null;
        }
    }

    //once the background work is done, hand the result to the JSON activity instance if it is still alive
    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        //getting JSON activity instance where this will be called
        JSONActivity jsonActivity = WEAK_JSON_RESULT.get();
        //if jsonActivity is not empty then will call the runJSONResult and passing the result
        if (jsonActivity != null) {
            // o is null on every failure path; the caller reads getResultMessage for the reason.
            jsonActivity.runJSONResult(CODE, o);
        }
    }

    //set the Header Map with the configuration
    public void setHeaderMap(ArrayMap<String, String> headerMap) {
        // Stores the caller's map itself, so later setHeader calls write into that same map.
        // Passing null makes setHeader and doInBackground throw.
        this.HEADER_MAP = headerMap;
    }

    //set the header based on the key and value
    public void setHeader(String key, String value) {
        this.HEADER_MAP.put(key, value);
    }

    //server url
    public String setServerUrl(String server_url) {
        return SERVER_URL = server_url;
    }

    //time out
    public void setConnectTimeout(int milliseconds) {
        CONNECTION_TIME_OUT = milliseconds;
    }

    //code for callins
    public void setCode(int CODE) {
        this.CODE = CODE;
    }

    //get error result messages
    public String getResultMessage() {
        return RESULT_MESSAGE;
    }

    public String setErrorMessage(String errorMessage) {
        return ERROR_MESSAGE = errorMessage;
    }


    public String setMethod(METHOD method) {
        // toString gives the constant name, e.g. POST becomes "POST", which the switch in
        // doInBackground matches.
        return this.METHOD_TYPE = method.toString();
    }

    public HashMap<?, ?> setParams(HashMap<?, ?> params) {
        // Keys and values are sent using their toString. Iteration order of a HashMap decides
        // parameter order.
        return this.INPUT_PARAMS = params;
    }

    //builds the x-www-form-urlencoded body from the map
    private String urlEncodeUTF8(Map<?, ?> map) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        boolean isFirst = true;
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            if (isFirst)
                isFirst = false;
            else
                sb.append("&");

            // Example: {name="a b", q="x&y"} becomes name=a+b&q=x%26y, since URLEncoder turns a
            // space into + and & into %26.
            sb.append(URLEncoder.encode(entry.getKey().toString(), "UTF-8"));
            sb.append("=");
            sb.append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
        }

        return sb.toString();
    }
}

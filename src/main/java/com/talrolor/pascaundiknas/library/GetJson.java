/*
 * Synchronous HTTP GET helper, run here from background tasks. Both public getters go through one
 * private fetch and keep the parsed value only if it is of the requested kind. Each fetch
 * overwrites the stored status, which callers read afterwards.
 */
package com.talrolor.pascaundiknas.library;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Fetches a URL with a GET and parses the body. getResponseCode gives the HTTP status of the last
 * fetch, or 1000 when the connection itself failed; without a 200 body the result is null.
 */
public class GetJson {
    private int responseCode;

    public JSONObject getJSONObject(String url) {
        Object json = fetch(url);
        // A body of the other kind, or a bare string or number, gives null rather than an
        // exception.
        return json instanceof JSONObject ? (JSONObject) json : null;
    }

    public JSONArray getJSONARRAY(String url) {
        Object json = fetch(url);
        return json instanceof JSONArray ? (JSONArray) json : null;
    }

    public int getResponseCode() {
        return responseCode;
    }

    private Object fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            responseCode = connection.getResponseCode();
            // Bodies of any other status, such as a 404 page, are never read, so callers must
            // branch on the status.
            if (responseCode != 200) return null;
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) body.append(line).append('\n');
            reader.close();
            return new JSONTokener(body.toString()).nextValue();
        } catch (IOException ex) {
            // Any IOException sets 1000. That covers an unreachable host or closed port at
            // getResponseCode, and a failed read.
            responseCode = 1000;
            return null;
        } catch (JSONException ex) {
            // A 200 body that is not valid JSON keeps status 200 but returns null.
            ex.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the early non-200 return.
            if (connection != null) connection.disconnect();
        }
    }
}

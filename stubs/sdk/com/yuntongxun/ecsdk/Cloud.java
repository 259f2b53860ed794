package com.yuntongxun.ecsdk;

import cn.lorvezo.mydoctor.base.config.BaseConfig;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Part of the VoIP SDK stand-in: the line to the VoIP cloud, whose address comes from the server
 * configuration the app hands to {@link ECDevice#initServer}. The cloud's host is reached through
 * the app's lorvezo.server setting (BaseConfig.serverUrl), which points it at the stand-in server.
 * Every reply is an object {code, msg, data}; code 0 is success.
 */
class Cloud {

    private final String server;

    Cloud(String server) {
        this.server = server.endsWith("/") ? server : server + "/";
    }

    JsonObject get(String path, Map<String, String> query) throws IOException {
        StringBuilder url = new StringBuilder(BaseConfig.serverUrl(server + path));
        char separator = '?';
        for (Map.Entry<String, String> entry : query.entrySet()) {
            url.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            separator = '&';
        }
        return send((HttpURLConnection) new URL(url.toString()).openConnection(), null);
    }

    JsonObject post(String path, JsonObject body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(BaseConfig.serverUrl(server + path)).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        return send(connection, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject send(HttpURLConnection connection, byte[] body) throws IOException {
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        try {
            if (body != null) {
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("VoIP cloud answered HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    text.write(buffer, 0, n);
                }
                return JsonParser.parseString(new String(text.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } finally {
            connection.disconnect();
        }
    }
}

/*
 * Performs a blocking HTTP GET through a caller-supplied Apache client and returns the body as
 * text, asking for gzip and unwrapping it when the server's Content-Encoding says so;
 * convertStreamToString does the line-by-line read on both paths.
 */
package com.soldeno.utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GetMethods {

    /**
     * Returns null, not an empty string, when execution or reading throws.
     */
    public static String doGetWithResponse(String URL, DefaultHttpClient httpClient) {
        HttpGet httpGet = new HttpGet(URL);
        String body = "";
        httpGet.setHeader("Accept-Encoding", "gzip");
        httpGet.setHeader("Accept-Charset", "UTF-8");

        try {
            HttpResponse response = httpClient.execute(httpGet);

            InputStream contentIS = response.getEntity().getContent();

            // Check if response is gziped and if so, extract the JSON response
            Header contentEncoding =
                    response.getFirstHeader("Content-Encoding");
            // Compared ignoring case, so "GZIP" also counts; a missing header means plain text.
            boolean isGzip = contentEncoding != null &&
                    contentEncoding.getValue().equalsIgnoreCase("gzip");

            if (isGzip)
            {
                GZIPInputStream gStream = new GZIPInputStream(contentIS);
                body = convertStreamToString(gStream);
                gStream.close();
            } else
            {
                body = convertStreamToString(contentIS);
                contentIS.close();
            }

        } catch (Exception e) {
            body = null;
            e.printStackTrace();
        }
        return body;
    }


    private static String convertStreamToString(java.io.InputStream is) {
        // No charset is given, so the platform default is used; on Android that is UTF-8.
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = br.readLine()) != null) {
                // readLine drops line endings, so each line gets "\n" back, including the last:
                // "a\r\nb" becomes "a\nb\n".
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            // On a read failure null is returned rather than the partial text.
            e.printStackTrace();
            return null;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}

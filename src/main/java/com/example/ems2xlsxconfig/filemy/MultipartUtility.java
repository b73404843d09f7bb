package com.example.ems2xlsxconfig.filemy;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/**
 * Builds a multipart/form-data POST by hand. Call InitFirst, then addFormField or addFilePart as
 * often as needed, then finish exactly once.
 */
public class MultipartUtility {
    private final String boundary;
    private final String crlf = "\r\n";
    private final String twoHyphens = "--";
    private HttpURLConnection httpConn;
    private DataOutputStream request;
    //constructor:
    public MultipartUtility() {
        // The header and every delimiter use this same boundary. Part content must not contain
        // "--*****" at the start of a line.
        boundary =  "*****";
    }

    public void InitFirst(String requestURL)  throws IOException
    {
        URL url = new URL(requestURL);
        this.httpConn = (HttpURLConnection )url.openConnection();
        this.httpConn.setUseCaches(false);
        this.httpConn.setDoOutput(true);
        this.httpConn.setDoInput(true);
        this.httpConn.setRequestMethod("POST");
        this.httpConn.setRequestProperty("Connection", "Keep-Alive");
        this.httpConn.setRequestProperty("Cache-Control", "no-cache");
        this.httpConn.setRequestProperty( "Content-Type", "multipart/form-data;charset=UTF-8;boundary=" + boundary);
        // Opening the output stream starts the request, so no header can be changed after
        // InitFirst.
        this.request=new DataOutputStream(this.httpConn.getOutputStream());
    }
    public void addFormField( String name, String value)  throws IOException
    {
        request_writeBytes_utf8(this.twoHyphens + this.boundary + this.crlf);
        request_writeBytes_utf8("Content-Disposition: form-data; name=\"" + name + "\"" + this.crlf);
        request_writeBytes_utf8("Content-Type: text/plain; charset=UTF-8" + this.crlf);
        request_writeBytes_utf8(this.crlf);
        // Each text part ends with CRLF, so the next delimiter starts on a line of its own.
        request_writeBytes_utf8(value + crlf);
        this.request.flush();
    }
    public void request_writeBytes_utf8(String src)  throws IOException
    {
        // The Android default charset is UTF-8, so Chinese names and values are encoded the way
        // the header declares.
        byte[] btstr_utf8=src.getBytes();//For Chinese ,back are Java io problems,this is ok
        this.request.write(btstr_utf8);
    }
    /**
     * Adds a upload file section to the request
     * @param fieldName name attribute in <input type="file" name="..." />
     * @param uploadFile a File to be uploaded
     * @throws IOException
     */
    public void addFilePart(String fieldName,  File uploadFile) throws IOException
    {
        String fileName = uploadFile.getName();
        request_writeBytes_utf8(this.twoHyphens + this.boundary + this.crlf);
        // The file part carries only name and filename. No Content-Type line is written for it.
        request_writeBytes_utf8("Content-Disposition: form-data; name=\"" + fieldName + "\";filename=\"" + fileName + "\"" + this.crlf);
        request_writeBytes_utf8(this.crlf);
        // The whole file is read into memory first. java.nio.file needs Android API 26 or later.
        byte[] bytes = Files.readAllBytes(uploadFile.toPath());
        this.request.write(bytes);
        // Like a text part, the file part ends with CRLF, so the next delimiter starts on a line
        // of its own.
        request_writeBytes_utf8(this.crlf);
    }
    /**
     * Completes the request and receives response from the server.
     *
     * @return the response body as a String in case the server returned
     * status OK, otherwise an exception is thrown.
     * @throws IOException
     */
    public String finish() throws IOException {

        // The last part already ends with CRLF, so "--*****--" closes the body. It must be written
        // before close.
        this.request.writeBytes(this.twoHyphens + this.boundary + this.twoHyphens + this.crlf);
        this.request.flush();
        this.request.close();
        String response ;
        int status = httpConn.getResponseCode();
        if (status == HttpURLConnection.HTTP_OK) {
            InputStream responseStream =new BufferedInputStream(httpConn.getInputStream());
            BufferedReader responseStreamReader = new BufferedReader(new InputStreamReader(responseStream));
            String line = "";
            StringBuilder stringBuilder = new StringBuilder();
            while ((line = responseStreamReader.readLine()) != null) {
                // "\n" is appended after each line, so a non-empty reply always ends with a
                // newline.
                stringBuilder.append(line).append("\n");
            }
            responseStreamReader.close();
            response = stringBuilder.toString();
            httpConn.disconnect();
        } else {
            // Any non-200 status throws, so callers never receive an error body.
            httpConn.disconnect();
            throw new IOException("Server returned non-OK status: " + status);
        }
        return response;
    }
}

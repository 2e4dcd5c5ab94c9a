/*
 * Fetches text over HTTP or HTTPS with a short-lived httpclient, and parses an XML list of "li"
 * items into HostConfig objects. httpGetString gets a new client through getHttpClient and
 * createHttpClient, runs one GET, returns the body only on status 200, and closes the client. The
 * client's sockets come from SocketMaker: connectSocket opens TCP, and for https
 * createLayeredSocket adds TLS. parseItemList takes any XML string, such as a body returned by
 * httpGetString.
 */
package com.welrolio.technaxx.util;

import android.content.Context;

import com.welrolio.technaxx.camera.HostConfig;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NetworkUtil {

    /** Connect and read timeouts, in ms: a reply comes within 10 s or the request fails. */
    public static final int TIMEOUT_MS = 10000;

    /**
     * A new client per call with a single connection of its own, so a caller that leaves a
     * response unread blocks no one else. Redirects are followed; http and https use their
     * default ports 80 and 443. The sockets are made by SocketMaker, not by httpclient's
     * SSLConnectionSocketFactory, because Android's framework has older classes of the same
     * names (its org.apache.http.conn.ssl verifiers and ConnectTimeoutException) that win over
     * the bundled library and break it.
     */
    public static HttpClient createHttpClient(){
        // The connect timeout covers TCP setup, the socket timeout covers the gap between reads,
        // and the connection-request timeout covers waiting for the manager's one connection.
        RequestConfig config = RequestConfig.custom()
                .setConnectTimeout(TIMEOUT_MS)
                .setSocketTimeout(TIMEOUT_MS)
                .setConnectionRequestTimeout(TIMEOUT_MS)
                .build();
        // Each request's URL scheme is looked up by these names, so only http and https URLs can
        // be executed.
        Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", new SocketMaker(false))
                .register("https", new SocketMaker(true))
                .build();
        return HttpClientBuilder.create()
                .setConnectionManager(new BasicHttpClientConnectionManager(registry))
                .setDefaultRequestConfig(config)
                .build();
    }

    /**
     * Plain or TLS sockets. A connect timeout is reported as a ConnectException, since
     * httpclient would wrap a SocketTimeoutException in a ConnectTimeoutException constructor
     * that the framework's copy of that class lacks. TLS checks the certificate chain against
     * the default trust store and the host name against the certificate.
     */
    private static class SocketMaker implements LayeredConnectionSocketFactory {
        private final boolean tls;

        SocketMaker(boolean tls) {
            this.tls = tls;
        }

        @Override
        public Socket createSocket(HttpContext context) {
            return new Socket();
        }

        @Override
        public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
                                    InetSocketAddress localAddress, HttpContext context) throws IOException {
            // The caller may pass no socket; a new unconnected one is created then.
            Socket sock = socket != null ? socket : createSocket(context);
            try {
                // Binding has to happen before connect, because it chooses the local address the
                // connection uses.
                if (localAddress != null) {
                    sock.bind(localAddress);
                }
                sock.connect(remoteAddress, connectTimeout);
            } catch (SocketTimeoutException e) {
                // On failure the socket never reaches the caller, so it is closed here to free its
                // descriptor.
                sock.close();
                throw new ConnectException("Connect to " + remoteAddress + " timed out");
            } catch (IOException e) {
                sock.close();
                throw e;
            }
            // TLS is layered over the connected plain socket. The host name, not the resolved
            // address, is passed for SNI and the name check.
            return tls ? createLayeredSocket(sock, host.getHostName(), remoteAddress.getPort(), context) : sock;
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
            // autoClose is true, so closing the TLS socket also closes the TCP socket below it.
            SSLSocket ssl = (SSLSocket) ((javax.net.ssl.SSLSocketFactory) javax.net.ssl.SSLSocketFactory.getDefault())
                    .createSocket(socket, target, port, true);
            try {
                SSLParameters params = ssl.getSSLParameters();
                // With endpoint identification set to HTTPS, the handshake itself fails when the
                // certificate does not match target.
                params.setEndpointIdentificationAlgorithm("HTTPS");
                ssl.setSSLParameters(params);
                // The handshake is started here so that certificate and name failures are thrown
                // inside this try, which closes the socket, rather than on the first write.
                ssl.startHandshake();
                // Android's default verifier checks the name; the JVM's (tests) refuses every
                // name and relies on the endpoint identification above
                if ("Dalvik".equals(System.getProperty("java.vm.name"))
                        && !HttpsURLConnection.getDefaultHostnameVerifier().verify(target, ssl.getSession())) {
                    throw new SSLPeerUnverifiedException("Certificate does not match host " + target);
                }
            } catch (IOException e) {
                ssl.close();
                throw e;
            }
            return ssl;
        }
    }

    /**
     * Returns a new client on every call, so requests share no connection state.
     */
    public static HttpClient getHttpClient(Context context) {
        return createHttpClient();
    }

    /**
     * Returns null for a URL without a host, for any status other than 200, for a response with no
     * body, and for protocol or I/O failure, so callers cannot tell these cases apart. An
     * IllegalArgumentException from the HttpGet constructor for a malformed url reaches the
     * caller.
     */
    public static String httpGetString(Context context, String url){
        try{
            HttpGet request = new HttpGet(url);
            String host = request.getURI().getHost();
            // Returning here, before a client is built, covers URIs with no host part, such as a
            // bare path.
            if(host == null){
                return null;
            }
            HttpClient client = getHttpClient(context);
            try {
                HttpResponse response = client.execute(request);
                if (response.getStatusLine().getStatusCode() == 200) {
                    HttpEntity resEntity = response.getEntity();
                    if (resEntity != null)
                        return EntityUtils.toString(resEntity);
                }
            } finally {
                // The HttpClient interface is not Closeable, but the builder's client is, so this
                // closes it and its connection manager.
                if (client instanceof Closeable) {
                    ((Closeable) client).close();
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each "li" element anywhere below the root becomes one HostConfig. Its title is the text of
     * the first "title" inside it. From the first "content", non-element child nodes add their
     * text to the content, "img" children add their src, and other elements are skipped. For
     * example <content>Hi<img src="a.png"/>there</content> builds content "Hi\na.png\nthere" and
     * image URLs "a.png,". Any exception, such as malformed XML or a missing title or content,
     * stops parsing and returns the items finished so far.
     */
    public static List<HostConfig> parseItemList(String xmlData){
        List<HostConfig> hostList = new ArrayList<HostConfig>();
        InputStream is = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            is = new ByteArrayInputStream(xmlData.getBytes("UTF-8"));
            Document doc = builder.parse(is);
            Element root = doc.getDocumentElement();
            NodeList items = root.getElementsByTagName("li");
            for(int i = 0; i < items.getLength(); i++){
                HostConfig config = new HostConfig();
                Element item = (Element) items.item(i);
                Element title = (Element) item.getElementsByTagName("title").item(0);
                // An empty title element has no first child, so this throws a NullPointerException
                // and ends the parse.
                String titlev = title.getFirstChild().getNodeValue();
                config.setTitle(titlev);
                Element cont = (Element) item.getElementsByTagName("content").item(0);
                NodeList descs = cont.getChildNodes();
                for(int j = 0; j < descs.getLength(); j++){
                    String desc;
                    Node nd = descs.item(j);
                    if(nd.getNodeType() == Node.ELEMENT_NODE){
                        Element ele = (Element) nd;
                        if(!"img".equals(ele.getNodeName())){
                            continue;
                        }
                        // Every src is followed by a comma, so two images give "a.png,b.png," with
                        // a trailing comma.
                        config.setImageUrls((config.getImageUrls() == null
                                ? ele.getAttribute("src") + "," : config.getImageUrls() + ele.getAttribute("src") + ","));
                        if(config.getContent() == null){
                            config.setContent("");
                        }
                        desc = config.getContent() + "\n" + ele.getAttribute("src") + "\n";
                    }
                    else{
                        if(config.getContent() == null){
                            config.setContent("");
                        }
                        desc = config.getContent() + nd.getTextContent();
                    }
                    config.setContent(desc);
                }
                // An item is added only after all its content nodes are handled, so an item that
                // fails partway is dropped.
                hostList.add(config);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        finally {
            try {
                if(is != null){
                    is.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        return hostList;
    }
}

package com.welrolio.technaxx.util;

import android.content.Context;

import com.welrolio.technaxx.camera.HostConfig;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NetworkUtil {

    /** Connect, socket (read) and pool-wait timeouts, in ms: a reply comes within 10 s or fails. */
    public static final int TIMEOUT_MS = 10000;

    /**
     * A new client per call, so a caller that leaves a response unread holds no shared pool.
     * Redirects are followed; http and https use their default ports 80 and 443.
     */
    public static HttpClient createHttpClient(){
        RequestConfig config = RequestConfig.custom()
                .setConnectTimeout(TIMEOUT_MS)
                .setSocketTimeout(TIMEOUT_MS)
                .setConnectionRequestTimeout(TIMEOUT_MS)
                .build();
        return HttpClientBuilder.create().setDefaultRequestConfig(config).build();
    }

    public static HttpClient getHttpClient(Context context) {
        return createHttpClient();
    }

    public static String httpGetString(Context context, String url){
        try{
            HttpGet request = new HttpGet(url);
            String host = request.getURI().getHost();
            if(host == null){
                return null;
            }
            HttpClient client = getHttpClient(context);
            HttpResponse response = client.execute(request);
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity resEntity = response.getEntity();
                if (resEntity != null)
                    return EntityUtils.toString(resEntity);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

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
                String titlev = title.getFirstChild().getNodeValue();
                config.setHost(titlev);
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
                        config.setPassword((config.getPassword() == null
                                ? ele.getAttribute("src") + "," : config.getPassword() + ele.getAttribute("src")));
                        if(config.getUsername() == null){
                            config.setUsername("");
                        }
                        desc = config.getUsername() + "\n" + ele.getAttribute("src") + "\n";
                    }
                    else{
                        if(config.getUsername() == null){
                            config.setUsername("");
                        }
                        desc = config.getUsername() + nd.getTextContent();
                    }
                    config.setUsername(desc);
                }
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

/*
 * Stand-in for the SOAP user service (AppServ.asmx) that the network library's test screen calls: operation
 * FindUserNew (UserName, Password, type, verify) looks the user up among the users it holds and answers,
 * ASMX style, <FindUserNewResponse><FindUserNewResult>JSON</FindUserNewResult></FindUserNewResponse> with
 * {"Result":"1","Message":..,"Data":{"UserName","RealName","Mobile"}} or, for an unknown user or a wrong
 * password, {"Result":"0","Message":..}. SOAP 1.2; a body that is no SOAP call gets a SOAP fault (500).
 */
package standin.citybus;

import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class UserService {
    static final String NAMESPACE = "http://tempuri.org/";
    private static final String SOAP12_ENV = "http://www.w3.org/2003/05/soap-envelope";

    /** One HTTP reply. */
    static final class Reply {
        final int status;
        final String contentType;
        final String body;

        Reply(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private static final class User {
        final String password;
        final String realName;
        final String mobile;

        User(String password, String realName, String mobile) {
            this.password = password;
            this.realName = realName;
            this.mobile = mobile;
        }
    }

    private final Map<String, User> users = new LinkedHashMap<>();

    UserService() {
        // seed: the account the test screen asks for
        addUser("testuser", "PASSWORD_PLACEHOLDER", "测试用户", "13800000000");
    }

    public synchronized void addUser(String userName, String password, String realName, String mobile) {
        users.put(userName, new User(password, realName, mobile));
    }

    Reply handle(String body) {
        String type = "application/soap+xml; charset=utf-8";
        Element call;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setErrorHandler(new DefaultHandler()); // a bad body is answered with a fault, not printed
            Document doc = builder.parse(new InputSource(new StringReader(body)));
            call = firstChild(firstChild(doc.getDocumentElement(), "Body"), null);
        } catch (Exception e) {
            call = null;
        }
        if (call == null || !NAMESPACE.equals(call.getNamespaceURI())) {
            return new Reply(500, type, fault("no SOAP call in the request"));
        }
        String operation = call.getLocalName();
        if (!"FindUserNew".equals(operation)) {
            return new Reply(500, type, fault("unknown operation " + operation));
        }
        Element name = firstChild(call, "UserName");
        Element password = firstChild(call, "Password");
        String result = findUser(name == null ? null : name.getTextContent(),
                password == null ? null : password.getTextContent()).toString();
        return new Reply(200, type, "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP12_ENV
                + "\"><soap:Body><FindUserNewResponse xmlns=\"" + NAMESPACE + "\"><FindUserNewResult>"
                + escape(result) + "</FindUserNewResult></FindUserNewResponse></soap:Body></soap:Envelope>");
    }

    private synchronized JSONObject findUser(String userName, String password) {
        JSONObject reply = new JSONObject();
        try {
            User user = userName == null ? null : users.get(userName);
            if (user == null || !user.password.equals(password)) {
                reply.put("Result", "0");
                reply.put("Message", "用户名或密码错误");
                return reply;
            }
            JSONObject data = new JSONObject();
            data.put("UserName", userName);
            data.put("RealName", user.realName);
            data.put("Mobile", user.mobile);
            reply.put("Result", "1");
            reply.put("Message", "成功");
            reply.put("Data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return reply;
    }

    /** The first child element (with this local name, or any when null). */
    private static Element firstChild(Element parent, String localName) {
        if (parent == null) {
            return null;
        }
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String fault(String reason) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP12_ENV
                + "\"><soap:Body><soap:Fault><soap:Code><soap:Value>soap:Sender</soap:Value></soap:Code>"
                + "<soap:Reason><soap:Text xml:lang=\"en\">" + escape(reason) + "</soap:Text></soap:Reason>"
                + "</soap:Fault></soap:Body></soap:Envelope>";
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

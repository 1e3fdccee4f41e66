/*
 * Stand-in for the sync server, which can't be had here (shared/SYNC.md). It answers the app's
 * ClientSocket on TLS ports 9977 and 9976 (commands 0-6, Java object streams), serves HTTPS on 443
 * (SyncWeb: minimum version and patient images) and FTP on 21 (SyncFtp), all on 127.0.0.1, from
 * what SyncStore holds. It reaches no other machine.
 *
 * Start: main() (README), or start(...) in-process from a test. main() reads the system properties
 *   syncstub.dir   folder of operators.txt, server.p12 and server.properties (default stubs/sync-server)
 *   syncstub.data  folder where uploads are kept (default target/sync-server)
 * and from server.properties minVersion, the minimum versionCode of /update/last_force.php.
 */
package com.soldeno.stub.server;

import com.soldeno.database.DeliveryDB;
import com.soldeno.database.PNC_DB;
import com.soldeno.database.PatientDB;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SyncServer {

    public static final int PORT = 9977;       // production port
    public static final int PORT_DEBUG = 9976; // test port (pref debug == 1)
    private static final char[] STORE_PASSWORD = "standin".toCharArray();

    private final SyncStore store;
    private final List<ServerSocket> listeners = new ArrayList<>();
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "sync-stand-in");
        t.setDaemon(true);
        return t;
    });
    private final SyncWeb web;
    private final SyncFtp ftp;
    private volatile int minVersion;

    private SyncServer(File dir, File data, int minVersion) throws Exception {
        this.minVersion = minVersion;
        data.mkdirs();
        store = new SyncStore(new File(dir, "operators.txt"), data);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir, "server.p12"))) {
            ks.load(in, STORE_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        InetAddress local = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
        ftp = new SyncFtp(local, new File(data, "ftp"));
        web = new SyncWeb(ssl, local, this, ftp.getImageDir());
        for (int port : new int[] {PORT, PORT_DEBUG}) {
            ServerSocket server = ssl.getServerSocketFactory().createServerSocket(port, 50, local);
            listeners.add(server);
            workers.execute(() -> accept(server));
        }
    }

    // starts the stand-in in this JVM
    public static SyncServer start(File dir, File data, int minVersion) throws Exception {
        return new SyncServer(dir, data, minVersion);
    }

    public static void main(String[] args) throws Exception {
        File dir = new File(System.getProperty("syncstub.dir", "stubs/sync-server"));
        File data = new File(System.getProperty("syncstub.data", "target/sync-server"));
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream(new File(dir, "server.properties"))) {
            settings.load(in);
        }
        int minVersion = Integer.parseInt(settings.getProperty("minVersion").trim());
        start(dir, data, minVersion);
        System.out.println("Sync server stand-in: TLS " + PORT + "/" + PORT_DEBUG + ", HTTPS 443, FTP 21 on 127.0.0.1; data in "
                + data.getAbsolutePath() + ", minimum version " + minVersion);
        Thread.currentThread().join();
    }

    public int getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }

    public void stop() {
        for (ServerSocket s : listeners) {
            try {
                s.close();
            } catch (IOException e) {
                // already closed
            }
        }
        web.stop();
        ftp.stop();
        workers.shutdownNow();
    }

    private void accept(ServerSocket server) {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                workers.execute(() -> serve(socket));
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    // one connection, one command
    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(60000);
            // the client reads our stream header before it writes its own
            ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
            out.flush();
            ObjectInputStream in = new ObjectInputStream(s.getInputStream());
            int command = (Integer) in.readObject();
            switch (command) {
                case 0: receive(in, out, 0); break;
                case 1: receive(in, out, 1); break;
                case 6: receive(in, out, 6); break;
                case 2: operator(in, out); break;
                case 3: settingsOperators(out); break;
                case 4: downloadPatients(in, out); break;
                case 5: refreshPatients(in, out); break;
                default: reply(out, -1);
            }
        } catch (EOFException e) {
            // the client closed the connection
        } catch (Exception e) {
            System.err.println("sync stand-in: " + e);
        }
    }

    private static void reply(ObjectOutputStream out, Object o) throws IOException {
        out.writeObject(o);
        out.flush();
    }

    // commands 0, 1, 6: a patient, delivery or PNC upload
    private void receive(ObjectInputStream in, ObjectOutputStream out, int command) throws Exception {
        reply(out, 0);
        Object o = in.readObject();
        if (command == 0 && o instanceof PatientDB) {
            store.putPatient((PatientDB) o);
        } else if (command == 1 && o instanceof DeliveryDB) {
            store.putDelivery((DeliveryDB) o);
        } else if (command == 6 && o instanceof PNC_DB) {
            store.putPNC((PNC_DB) o);
        } else {
            reply(out, -1);
            return;
        }
        reply(out, 0);
    }

    // command 2: one operator
    private void operator(ObjectInputStream in, ObjectOutputStream out) throws Exception {
        reply(out, 0);
        SyncStore.Operator o = store.getOperator((String) in.readObject());
        if (o == null) {
            reply(out, -1);
            return;
        }
        out.writeObject(1);
        out.writeObject(o.psw);
        out.writeObject(o.permission);
        out.writeObject(o.village);
        out.writeObject(o.canAccessPandaSettings);
        reply(out, 0);
    }

    // command 3: the operators that may open the settings
    private void settingsOperators(ObjectOutputStream out) throws IOException {
        out.writeObject(0);
        for (SyncStore.Operator o : store.getSettingsOperators()) {
            out.writeObject(o.username);
            out.writeObject(o.psw);
            out.writeObject(o.permission);
            out.writeObject(o.village);
        }
        reply(out, "0");
    }

    // command 4: the patients and deliveries of one operator
    private void downloadPatients(ObjectInputStream in, ObjectOutputStream out) throws Exception {
        reply(out, 0);
        String username = (String) in.readObject();
        if (store.getOperator(username) == null) {
            reply(out, "-1");
            in.readObject(); // the client's closing "0"
            return;
        }
        List<PatientDB> patients = store.getPatientsOf(List.of(username));
        if (patients.isEmpty()) {
            reply(out, null);
            in.readObject();
            return;
        }
        HashMap<String, Integer> versions = new HashMap<>();
        for (PatientDB p : patients) {
            // decimal concatenation of visit number and version, as the client compares them
            versions.put(p.getId(), Integer.valueOf("" + p.getVisitNumber() + p.getVersionPatient()));
        }
        reply(out, versions);
        sendRequested(in, out, false);
        reply(out, store.getDeliveryIdsOf(patients));
        sendRequested(in, out, true);
        in.readObject(); // the client writes one more "0"
    }

    // command 5: the patients of all the phone's operators
    @SuppressWarnings("unchecked")
    private void refreshPatients(ObjectInputStream in, ObjectOutputStream out) throws Exception {
        reply(out, 0);
        ArrayList<String> usernames = (ArrayList<String>) in.readObject();
        List<PatientDB> patients = store.getPatientsOf(usernames);
        if (patients.isEmpty()) {
            reply(out, null);
            in.readObject();
            return;
        }
        HashMap<String, String> versions = new HashMap<>();
        for (PatientDB p : patients) {
            versions.put(p.getId(), p.getVisitNumber() + "-" + p.getVersionPatient());
        }
        reply(out, versions);
        sendRequested(in, out, false);
    }

    // answers the ids the client asks for until it writes "0"
    private void sendRequested(ObjectInputStream in, ObjectOutputStream out, boolean deliveries) throws Exception {
        String id;
        while (!"0".equals(id = (String) in.readObject())) {
            reply(out, deliveries ? store.getDelivery(id) : store.getPatient(id));
        }
    }
}

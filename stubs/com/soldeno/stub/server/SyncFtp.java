/*
 * Stand-in for the sync server, which can't be had here (shared/SYNC.md): its FTP part on port 21,
 * served by Apache FtpServer. The two accounts the app logs in with (ClientSocket: images and
 * recordings) each write into a folder of their own under <data>/ftp, one sub-folder per patient.
 */
package com.soldeno.stub.server;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.filesystem.nativefs.NativeFileSystemFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.net.InetAddress;
import java.util.List;

public class SyncFtp {

    private final FtpServer server;
    private final File imageDir;

    SyncFtp(InetAddress address, File root) throws FtpException {
        imageDir = new File(root, "img");
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress(address.getHostAddress());
        listener.setPort(21);
        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        data.setPassiveAddress(address.getHostAddress());
        listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
        factory.addListener("default", listener.createListener());

        PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
        users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
        UserManager manager = users.createUserManager();
        manager.save(user("<FTP_IMG_USER>", "<FTP_IMG_PASSWORD>", imageDir));
        manager.save(user("<FTP_RECORD_USER>", "<FTP_RECORD_PASSWORD>", new File(root, "records")));
        factory.setUserManager(manager);
        NativeFileSystemFactory files = new NativeFileSystemFactory();
        files.setCreateHome(true);
        factory.setFileSystem(files);

        server = factory.createServer();
        server.start();
    }

    private static BaseUser user(String name, String password, File home) {
        BaseUser user = new BaseUser();
        user.setName(name);
        user.setPassword(password);
        user.setHomeDirectory(home.getAbsolutePath());
        user.setAuthorities(List.<Authority>of(new WritePermission()));
        return user;
    }

    File getImageDir() {
        return imageDir;
    }

    void stop() {
        server.stop();
    }
}

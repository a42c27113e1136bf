/*
 * setLicense makes the folder when missing and overwrites any earlier file; a new random
 * identifier on each call makes two stores of the same user and key differ.
 */
package com.lorrevex.cloudjdbc.iface;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.Base64;
import java.util.UUID;

/**
 * The license file that the installer writes, user.home/.lorrevex/connection.properties: Base64 of
 * user|license|a new random identifier.
 */
public class LorreVexProperties {

    public void setLicense(String user, String license) throws SQLException {
        File dd = new File(System.getProperty("user.home")+File.separator+".lorrevex");
        // A folder that can't be made shows up as the IOException from the write below, which
        // comes back as SQLException.
        dd.mkdirs();
        String writeString = user + "|" + license + "|" + UUID.randomUUID().toString();
        try {
            Files.write(new File(dd, "connection.properties").toPath(), Base64.getEncoder().encode(writeString.getBytes()));
        } catch (IOException e) {
            throw new SQLException("the license could not be stored: "+e.getMessage(), e);
        }
    }
}

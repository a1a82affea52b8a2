// Stand-in for the upgrade server (UpgradeManager's checkNewUrlPrefix, "http://upgrade.example/checkNew",
// and UpgradeService's myinf/get query): answers from a folder of packages.
//
// GET /checkNew?app=..&ver=..&scope=..&sn=..  the newest package of that app newer than ver, as the
//     JSON of NewVersionEntity (versionName, fileName, md5, urls), or an empty body when none is
//     newer. Packages are files "<app>-<versionName>.apk" in the folder, e.g. "sip-1.2.0(120).apk";
//     those in its subfolder "internal" are offered only to scope 1 (the internal check).
// GET /files/<path>  the package file itself.
// GET /restapi/myinf/get  the folder's myinf.json, when there is one.
package com.gartanix.servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves upgrade checks from the package folder, read again on each request. checkNew gathers file
 * names from listPackages (the internal subfolder only for scope 1) and keeps a package only when
 * its numbers compare above the best so far, which starts at the caller's ver, so an equal version
 * is never offered. Its version field is the name's last number, and the md5 is worked out from
 * the file on each request. A /files/ path is served only when it names a file whose canonical
 * path lies inside the folder.
 */
public class UpgradeServer extends LocalServer {
    private final File dir;

    public UpgradeServer(File packagesDir) {
        this.dir = packagesDir;
    }

    /** The value for UpgradeManager.setCheckNewUrlPrefix. */
    public String checkNewUrl() {
        return baseUrl() + "/checkNew";
    }

    /** The value for UpgradeService.URL_QUERY_MYINFO. */
    public String myInfoUrl() {
        return baseUrl() + "/restapi/myinf/get";
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/checkNew")) {
            checkNew(exchange);
        } else if (path.startsWith("/files/")) {
            File file = new File(dir, path.substring("/files/".length()));
            if (!file.isFile() || !file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                notFound(exchange);
                return;
            }
            send(exchange, 200, Files.readAllBytes(file.toPath()), "application/vnd.android.package-archive");
        } else if (path.equals("/restapi/myinf/get") && new File(dir, "myinf.json").isFile()) {
            send(exchange, 200, Files.readAllBytes(new File(dir, "myinf.json").toPath()), "application/json");
        } else {
            notFound(exchange);
        }
    }

    private void checkNew(HttpExchange exchange) throws IOException {
        String app = query(exchange, "app");
        String ver = query(exchange, "ver");
        boolean internal = "1".equals(query(exchange, "scope"));
        String prefix = app + "-";
        String bestRel = null;
        String bestName = ver;
        for (String rel : listPackages(internal)) {
            String name = new File(rel).getName();
            if (!name.startsWith(prefix) || !name.endsWith(".apk")) {
                continue;
            }
            String versionName = name.substring(prefix.length(), name.length() - 4);
            if (compareVersions(versionName, bestName) > 0) {
                bestRel = rel;
                bestName = versionName;
            }
        }
        if (bestRel == null) {
            send(exchange, 200, new byte[0], "application/json");
            return;
        }
        File best = new File(dir, bestRel);
        JsonObject entity = new JsonObject();
        long[] numbers = versionNumbers(bestName);
        entity.addProperty("version", numbers.length == 0 ? 0 : numbers[numbers.length - 1]);
        entity.addProperty("versionName", bestName);
        entity.addProperty("fileName", best.getName());
        entity.addProperty("md5", md5(best));
        entity.addProperty("desc", "");
        JsonArray urls = new JsonArray();
        urls.add(baseUrl() + "/files/" + bestRel);
        entity.add("urls", urls);
        sendJson(exchange, 200, entity);
    }

    private List<String> listPackages(boolean internal) {
        List<String> rels = new ArrayList<>();
        String[] names = dir.list();
        if (names != null) {
            for (String name : names) {
                rels.add(name);
            }
        }
        String[] internals = new File(dir, "internal").list();
        if (internal && internals != null) {
            for (String name : internals) {
                rels.add("internal/" + name);
            }
        }
        return rels;
    }

    /** Compares the numbers of two version names in turn: "1.2.0(120)" is 1, 2, 0, 120. */
    static int compareVersions(String a, String b) {
        long[] x = versionNumbers(a);
        long[] y = versionNumbers(b);
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? x[i] : 0;
            long q = i < y.length ? y[i] : 0;
            if (p != q) {
                return Long.compare(p, q);
            }
        }
        return 0;
    }

    private static long[] versionNumbers(String name) {
        List<Long> numbers = new ArrayList<>();
        for (String part : (name == null ? "" : name).split("\\D+")) {
            if (!part.isEmpty()) {
                numbers.add(Long.parseLong(part));
            }
        }
        long[] out = new long[numbers.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = numbers.get(i);
        }
        return out;
    }

    private static String md5(File file) throws IOException {
        try (InputStream in = Files.newInputStream(file.toPath())) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                digest.update(buf, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}

// Stand-in helper for the host's data pack loading (Minecraft 1.21.1 server): plain, written for the stand-in's own needs.
package net.minecraft.server;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/** Lists class path resource directories (in folders and jars), as the data pack loader would. */
public final class DataPackFiles {
    private DataPackFiles() {
    }

    /** Names of the direct children (files and folders) of a resource directory such as "data/". */
    public static Set<String> list(String dir) {
        String prefix = dir.endsWith("/") ? dir : dir + "/";
        Set<String> out = new TreeSet<>();
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) {
            cl = DataPackFiles.class.getClassLoader();
        }
        try {
            Enumeration<URL> urls = cl.getResources(prefix);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    Path p = Paths.get(url.toURI());
                    try (Stream<Path> children = Files.list(p)) {
                        children.forEach(c -> out.add(c.getFileName().toString()));
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    URLConnection conn = url.openConnection();
                    if (conn instanceof JarURLConnection jc) {
                        try (JarFile jar = jc.getJarFile()) {
                            Enumeration<JarEntry> entries = jar.entries();
                            while (entries.hasMoreElements()) {
                                String name = entries.nextElement().getName();
                                if (name.startsWith(prefix) && name.length() > prefix.length()) {
                                    String rest = name.substring(prefix.length());
                                    int slash = rest.indexOf('/');
                                    out.add(slash < 0 ? rest : rest.substring(0, slash));
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            // an unreadable class path entry lists nothing
        }
        return out;
    }
}

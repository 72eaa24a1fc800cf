// Stand-in for Bukkit's PluginDescriptionFile: what plugin.yml says (name, version, main, authors,
// dependencies, and each permission's default).
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public final class PluginDescriptionFile {

    private String name;
    private String version;
    private String main;
    private final List<String> authors = new ArrayList<>();
    private final List<String> depend = new ArrayList<>();
    private final List<String> softDepend = new ArrayList<>();
    private final Map<String, String> permissionDefaults = new LinkedHashMap<>();

    public PluginDescriptionFile(String pluginName, String pluginVersion, String mainClass) {
        this.name = pluginName;
        this.version = pluginVersion;
        this.main = mainClass;
    }

    public PluginDescriptionFile(InputStream stream) throws InvalidDescriptionException {
        Object data;
        try {
            data = new Yaml(new SafeConstructor(new LoaderOptions())).load(stream);
        } catch (RuntimeException e) {
            throw new InvalidDescriptionException(e, "plugin.yml is not valid YAML");
        }
        if (!(data instanceof Map)) throw new InvalidDescriptionException("plugin.yml is not a map");
        Map<?, ?> map = (Map<?, ?>) data;
        name = text(map, "name");
        version = text(map, "version");
        main = text(map, "main");
        // Bukkit rejects a name with characters other than letters, digits, spaces, underscores,
        // dots and hyphens, and turns its spaces into underscores; this stub keeps the name
        // exactly as written.
        if (name == null) throw new InvalidDescriptionException("name is not defined");
        if (version == null) throw new InvalidDescriptionException("version is not defined");
        if (main == null) throw new InvalidDescriptionException("main is not defined");
        if (map.get("author") != null) authors.add(map.get("author").toString());
        addAll(authors, map.get("authors"));
        addAll(depend, map.get("depend"));
        addAll(softDepend, map.get("softdepend"));
        if (map.get("permissions") instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) map.get("permissions")).entrySet()) {
                Object def = e.getValue() instanceof Map ? ((Map<?, ?>) e.getValue()).get("default") : null;
                // Any default text is kept here, only lowercased, while Bukkit accepts only known
                // values such as true, false, op and not op and rejects any other.
                permissionDefaults.put(String.valueOf(e.getKey()), def == null ? "op" : def.toString().toLowerCase());
            }
        }
    }

    private static String text(Map<?, ?> map, String key) {
        Object v = map.get(key);
        return v == null ? null : v.toString();
    }

    private static void addAll(List<String> to, Object list) {
        if (list instanceof List) {
            for (Object o : (List<?>) list) to.add(String.valueOf(o));
        } else if (list != null) {
            to.add(list.toString());
        }
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    public List<String> getAuthors() {
        return Collections.unmodifiableList(authors);
    }

    public List<String> getDepend() {
        return Collections.unmodifiableList(depend);
    }

    public List<String> getSoftDepend() {
        return Collections.unmodifiableList(softDepend);
    }

    public String getFullName() {
        return name + " v" + version;
    }

    /** Stand-in only: each declared permission's default (true, false, op, not op). */
    public Map<String, String> getPermissionDefaults() {
        return Collections.unmodifiableMap(permissionDefaults);
    }
}

// Stand-in for the 1.8 server's MinecraftKey: a namespaced key, "minecraft" unless the text gives one.
package net.minecraft.server.v1_8_R3;

public class MinecraftKey {

    private final String namespace;
    private final String key;

    public MinecraftKey(String s) {
        int colon = s.indexOf(':');
        if (colon >= 0) {
            this.namespace = s.substring(0, colon);
            this.key = s.substring(colon + 1);
        } else {
            this.namespace = "minecraft";
            this.key = s;
        }
    }

    // Stand-in accessor for the stand-in's own classes.
    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MinecraftKey)) return false;
        MinecraftKey other = (MinecraftKey) o;
        return namespace.equals(other.namespace) && key.equals(other.key);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + key.hashCode();
    }
}

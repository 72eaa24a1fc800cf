// Stand-in for Bukkit's ConfigurationSection: values by dotted path.
package org.bukkit.configuration;

import java.util.Set;

public interface ConfigurationSection {

    Set<String> getKeys(boolean deep);
}

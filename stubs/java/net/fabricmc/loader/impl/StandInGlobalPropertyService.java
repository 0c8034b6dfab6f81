// Stand-in for Fabric Loader's Mixin global properties: a plain map.
package net.fabricmc.loader.impl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IPropertyKey;

public final class StandInGlobalPropertyService implements IGlobalPropertyService {
    private record Key(String name) implements IPropertyKey {}

    private final Map<IPropertyKey, Object> properties = new ConcurrentHashMap<>();

    @Override
    public IPropertyKey resolveKey(final String name) { return new Key(name); }
    @Override
    public void setProperty(final IPropertyKey key, final Object value) { properties.put(key, value); }
    @Override
    public <T> T getProperty(final IPropertyKey key) { return getProperty(key, null); }
    @Override
    @SuppressWarnings("unchecked")
    public <T> T getProperty(final IPropertyKey key, final T defaultValue) { return (T) properties.getOrDefault(key, defaultValue); }
    /**
     * A missing key with a null default gives the string "null" in this stub, where Mixin's
     * property services return the default itself.
     */
    @Override
    public String getPropertyString(final IPropertyKey key, final String defaultValue) { return String.valueOf(properties.getOrDefault(key, defaultValue)); }
}

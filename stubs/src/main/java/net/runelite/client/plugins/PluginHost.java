// Stand-in for the game client: the host's part, which does for one plug-in what the client does for it.
package net.runelite.client.plugins;

import com.google.inject.Guice;
import com.google.inject.Injector;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lombok.Getter;

import net.runelite.api.Client;
import net.runelite.api.events.GameTick;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.ui.overlay.OverlayManager;
import net.runelite.client.ui.overlay.OverlayPanel;
import net.unethicalite.client.Static;

public class PluginHost {
    @Getter
    private final Client client;
    @Getter
    private final EventBus eventBus = new EventBus();
    @Getter
    private final ConfigManager configManager = new ConfigManager(eventBus);
    @Getter
    private final OverlayManager overlayManager = new OverlayManager();
    private final Injector injector;
    private Plugin plugin;

    public PluginHost(Client client) {
        this.client = client;
        ExecutorService executor = Executors.newSingleThreadExecutor(task -> {
            Thread thread = new Thread(task);
            thread.setDaemon(true);
            return thread;
        });
        injector = Guice.createInjector(binder -> {
            binder.bind(Client.class).toInstance(client);
            binder.bind(EventBus.class).toInstance(eventBus);
            binder.bind(ConfigManager.class).toInstance(configManager);
            binder.bind(OverlayManager.class).toInstance(overlayManager);
            binder.bind(ExecutorService.class).toInstance(executor);
            binder.requestStaticInjection(Static.class);
        });
    }

    /** Makes the plug-in's own injector, where the plug-in is bound and installed as the module, then registers and starts it. */
    public <T extends Plugin> T start(Class<T> type) throws Exception {
        T instance = type.getDeclaredConstructor().newInstance();
        injector.createChildInjector(binder -> {
            binder.bind(type).toInstance(instance);
            binder.install(instance);
        });
        eventBus.register(instance);
        instance.startUp();
        plugin = instance;
        return instance;
    }

    public void tick() {
        client.tickCount++;
        eventBus.post(new GameTick());
    }

    public void stop() throws Exception {
        eventBus.unregister(plugin);
        plugin.shutDown();
    }

    /** Renders each overlay and returns the lines it drew. */
    public List<String> overlayLines() {
        Graphics2D graphics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        List<String> lines = new ArrayList<>();
        for (OverlayPanel overlay : overlayManager.getOverlays()) {
            overlay.render(graphics);
            lines.addAll(overlay.getLines());
        }
        return lines;
    }
}

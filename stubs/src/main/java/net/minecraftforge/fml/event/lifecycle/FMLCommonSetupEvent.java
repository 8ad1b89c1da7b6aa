// Stand-in for Forge 47's FMLCommonSetupEvent (the host is served by no registry here).
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event {
}

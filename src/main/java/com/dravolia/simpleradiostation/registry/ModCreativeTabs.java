/*
 * Registers the mod's single creative tab, which uses the walkie-talkie as its icon. Its display
 * callback lists every item in the ModItems register except the recorded vinyl disc, then adds
 * three vanilla items after them.
 */
package com.dravolia.simpleradiostation.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/** Creative tab containing all mod items. */
public final class ModCreativeTabs {

    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.f_279569_, "simple_radio_station");

    /**
     * The icon is a supplier, so WALKIE_TALKIE.get() runs only when the icon is first needed,
     * after items have registered.
     */
    public static final RegistryObject<CreativeModeTab> MAIN = CREATIVE_MODE_TABS.register("main",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.simple_radio_station"))
                    .m_257737_(() -> ModItems.WALKIE_TALKIE.get().m_7968_())
                    .m_257501_((params, output) -> {
                        // The match is on registry id rather than on the item instance. A recorded
                        // disc is left out because, without NBT, it would carry no audio.
                        ModItems.ITEMS.getEntries().stream()
                                .filter(item -> !item.getId().equals(ModItems.RECORDED_VINYL_DISC.getId()))
                                .forEach(item -> output.m_246326_(item.get()));

                        // Vanilla items shown alongside the mod's own.
                        output.m_246326_(Items.f_41912_);
                        output.m_246326_(Items.f_150998_);
                        output.m_246326_(Items.f_42758_);
                    })
                    .m_257652_());

    private ModCreativeTabs() {
    }
}

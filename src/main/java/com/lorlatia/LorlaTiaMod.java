/*
 * Common entry point: logs the start and end of initialization and, in between, has the shared
 * note manager singleton load the stored notes.
 */
package com.lorlatia;

import com.lorlatia.storage.NoteManager;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LorlaTiaMod implements ModInitializer {
	public static final String MOD_ID = "lorlatia";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		LOGGER.info("LorlaTia initializing...");
		NoteManager.getInstance().load();
		LOGGER.info("LorlaTia initialized successfully!");
	}
}

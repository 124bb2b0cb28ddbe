/*
 * Registers the client-side /cn command tree and turns each subcommand into calls on the shared
 * note manager singleton. The subcommands create notes (new), append text to the HUD note (add),
 * list notes, toggle or pick the HUD note (show), delete notes (delete) and map a note to one of
 * three notebook slots (bind). Creating or showing a note sets the manager's HUD note id and
 * enables the HUD; deleting the HUD note clears the id and disables it. Each branch reports
 * through chat feedback and returns 1, except the rejecting branches of argument-less delete and
 * of bind, which return 0.
 */
package com.lorlatia.client.command;

import com.lorlatia.storage.Note;
import com.lorlatia.storage.NoteManager;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collection;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_2561;

@Environment(EnvType.CLIENT)
public class NoteCommands {

    /**
     * This is rebuilt from the manager's current notes on every completion request, so created or
     * deleted notes appear at once. Each suggestion inserts the note id and shows the note's title
     * as its tooltip.
     */
    private static final SuggestionProvider<FabricClientCommandSource> NOTE_ID_SUGGESTIONS =
        (context, builder) -> {
            Collection<Note> notes = NoteManager.getInstance().getAllNotes();
            for (Note note : notes) {
                builder.suggest(note.getId(), class_2561.method_43470(note.getTitle()));
            }
            return builder.buildFuture();
        };

    /**
     * Only adds a listener; the command tree is built when the registration callback fires, not
     * during this call.
     */
    public static void register() {
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            dispatcher.register(ClientCommandManager.literal("cn")
                .then(ClientCommandManager.literal("new")
                    .executes(context -> {
                        // With no name given, the title defaults to the current local time to the
                        // second. Its spaces and colons are fine in a title but are not used for
                        // the id.
                        String name = LocalDateTime.now().format(
                            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
                        return createAndShowNote(context.getSource(), name, "");
                    })
                    .then(ClientCommandManager.argument("name", StringArgumentType.greedyString())
                        .executes(context -> {
                            // greedyString takes the rest of the input, so a title may contain
                            // spaces.
                            String name = StringArgumentType.getString(context, "name");
                            return createAndShowNote(context.getSource(), name, "");
                        })))
                .then(ClientCommandManager.literal("add")
                    .then(ClientCommandManager.argument("content", StringArgumentType.greedyString())
                        .executes(context -> {
                            // Everything after "add" becomes one piece of content, spaces
                            // included.
                            String content = StringArgumentType.getString(context, "content");
                            NoteManager manager = NoteManager.getInstance();

                            Note hudNote = manager.getHudNote();
                            // With no HUD note, a new note is created with the content as its
                            // whole body, made the HUD note, and the HUD is enabled.
                            if (hudNote == null) {
                                // Auto-create a note if none is on the HUD
                                String name = LocalDateTime.now().format(
                                    DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
                                // The id uses an underscore and dashes instead of a space and
                                // colons, so it stays a single unquoted word that the word()
                                // arguments of show, delete and bind can parse.
                                String id = "note_" + LocalDateTime.now().format(
                                    DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss"));
                                hudNote = manager.createNote(id, name, content);
                                manager.setHudNoteId(id);
                                manager.setHudEnabled(true);
                                context.getSource().sendFeedback(
                                    class_2561.method_43470("§aCreated new note '§e" + name + "§a' and added content"));
                            } else {
                                String existing = hudNote.getContent();
                                // A newline separates the appended text, and empty content avoids
                                // a leading newline. For example, existing "a" plus "b" becomes
                                // "a\nb", while existing "" plus "b" stays "b".
                                hudNote.setContent(existing.isEmpty() ? content : existing + "\n" + content);
                                // The modification time is set before saveNote, so the saved copy
                                // carries it.
                                hudNote.setLastModified(System.currentTimeMillis());
                                manager.saveNote(hudNote);
                                // Appending turns the HUD back on even if it had been toggled off.
                                manager.setHudEnabled(true);
                                context.getSource().sendFeedback(
                                    class_2561.method_43470("§aAdded to note '§e" + hudNote.getTitle() + "§a'"));
                            }
                            return 1;
                        })))
                .then(ClientCommandManager.literal("list")
                    .executes(context -> {
                        Collection<Note> notes = NoteManager.getInstance().getAllNotes();
                        // An empty collection gives a hint instead of a header with no entries.
                        if (notes.isEmpty()) {
                            context.getSource().sendFeedback(class_2561.method_43470("§eNo notes found. Use /cn new to create one!"));
                        } else {
                            context.getSource().sendFeedback(class_2561.method_43470("§6=== Your Notes ==="));
                            for (Note note : notes) {
                                // Each line shows the id, title and preview, and the § codes color
                                // each part differently.
                                context.getSource().sendFeedback(
                                    class_2561.method_43470("§e• " + note.getId() + " §f- " + note.getTitle() + " §7(" + note.getPreview() + ")"));
                            }
                        }
                        return 1;
                    }))
                .then(ClientCommandManager.literal("show")
                    .executes(context -> {
                        NoteManager manager = NoteManager.getInstance();
                        // The bare form only flips visibility. It does this whether or not a HUD
                        // note id is set, and it never changes which note is shown.
                        manager.setHudEnabled(!manager.isHudEnabled());
                        context.getSource().sendFeedback(
                            class_2561.method_43470(manager.isHudEnabled() ? "§aNote HUD enabled" : "§cNote HUD disabled"));
                        return 1;
                    })
                    .then(ClientCommandManager.argument("id", StringArgumentType.word())
                        .suggests(NOTE_ID_SUGGESTIONS)
                        .executes(context -> {
                            // The generated note_ ids contain only letters, digits, underscores
                            // and dashes, so word() accepts them unquoted.
                            String id = StringArgumentType.getString(context, "id");
                            NoteManager manager = NoteManager.getInstance();
                            Note note = manager.getNote(id);
                            // Only an existing id changes HUD state; an unknown id leaves it
                            // unchanged and still returns 1.
                            if (note != null) {
                                manager.setHudNoteId(id);
                                manager.setHudEnabled(true);
                                context.getSource().sendFeedback(
                                    class_2561.method_43470("§aShowing note: §e" + note.getTitle()));
                            } else {
                                context.getSource().sendFeedback(class_2561.method_43470("§cNote not found: " + id));
                            }
                            return 1;
                        })))
                .then(ClientCommandManager.literal("delete")
                    .executes(context -> {
                        NoteManager manager = NoteManager.getInstance();
                        // The bare form deletes whatever note is currently set on the HUD.
                        String hudNoteId = manager.getHudNoteId();
                        if (hudNoteId == null) {
                            context.getSource().sendFeedback(
                                class_2561.method_43470("§cNo note is currently on the HUD. Specify a note ID or use /cn list."));
                            return 0;
                        }
                        Note note = manager.getNote(hudNoteId);
                        // An id can be set while the manager has no note for it. That case is
                        // reported and returns 0 without changing the HUD state.
                        if (note == null) {
                            context.getSource().sendFeedback(class_2561.method_43470("§cHUD note not found."));
                            return 0;
                        }
                        // The title is read before deleteNote so the feedback can still name it.
                        String title = note.getTitle();
                        manager.deleteNote(hudNoteId);
                        // Clearing the id and disabling the HUD together stops the HUD from
                        // pointing at a note that no longer exists.
                        manager.setHudNoteId(null);
                        manager.setHudEnabled(false);
                        context.getSource().sendFeedback(
                            class_2561.method_43470("§aDeleted note: §e" + title));
                        return 1;
                    })
                    .then(ClientCommandManager.argument("id", StringArgumentType.word())
                        .suggests(NOTE_ID_SUGGESTIONS)
                        .executes(context -> {
                            String id = StringArgumentType.getString(context, "id");
                            NoteManager manager = NoteManager.getInstance();
                            Note note = manager.getNote(id);
                            if (note != null) {
                                String title = note.getTitle();
                                manager.deleteNote(id);
                                // HUD state is reset only when the deleted note was the HUD note.
                                // Calling equals on the non-null id stays null-safe when no HUD
                                // note is set.
                                if (id.equals(manager.getHudNoteId())) {
                                    manager.setHudNoteId(null);
                                    manager.setHudEnabled(false);
                                }
                                context.getSource().sendFeedback(class_2561.method_43470("§aDeleted note: §e" + title));
                            } else {
                                context.getSource().sendFeedback(class_2561.method_43470("§cNote not found: " + id));
                            }
                            return 1;
                        })))
                .then(ClientCommandManager.literal("bind")
                    .then(ClientCommandManager.argument("slot", StringArgumentType.word())
                        .then(ClientCommandManager.argument("noteId", StringArgumentType.word())
                            .suggests(NOTE_ID_SUGGESTIONS)
                            .executes(context -> {
                                String slot = StringArgumentType.getString(context, "slot");
                                String noteId = StringArgumentType.getString(context, "noteId");

                                // The slot must be exactly "1", "2" or "3"; inputs such as "4",
                                // "01" or "one" are rejected with 0.
                                if (!slot.equals("1") && !slot.equals("2") && !slot.equals("3")) {
                                    context.getSource().sendFeedback(class_2561.method_43470("§cSlot must be 1, 2, or 3"));
                                    return 0;
                                }

                                // The note must exist when it is bound.
                                Note note = NoteManager.getInstance().getNote(noteId);
                                if (note == null) {
                                    context.getSource().sendFeedback(class_2561.method_43470("§cNote not found: " + noteId));
                                    return 0;
                                }

                                // Slots are stored under the keys notebook_1 to notebook_3. For
                                // example, slot "2" with note id note_x maps notebook_2 to note_x.
                                NoteManager.getInstance().setNotebookKeybind("notebook_" + slot, noteId);
                                context.getSource().sendFeedback(
                                    class_2561.method_43470("§aBound note '§e" + note.getTitle() + "§a' to slot " + slot));
                                return 1;
                            }))))
            );
        });
    }

    /**
     * Shared by both forms of /cn new, and both pass empty content. It creates the note with a
     * time-based id, makes it both the HUD note and the current note, and enables the HUD.
     */
    private static int createAndShowNote(FabricClientCommandSource source, String name, String content) {
        NoteManager manager = NoteManager.getInstance();
        // Ids have one-second resolution, so two notes created within the same second get the same
        // id.
        String id = "note_" + LocalDateTime.now().format(
            DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss"));
        manager.createNote(id, name, content);
        manager.setHudNoteId(id);
        manager.setHudEnabled(true);
        manager.setCurrentNote(id);
        source.sendFeedback(class_2561.method_43470("§aCreated note '§e" + name + "§a' and showing on HUD"));
        return 1;
    }
}

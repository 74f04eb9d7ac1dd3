package com.example.autosell;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Holds one YAML configuration per language code, keyed in upper case, with English as the
 * fallback for missing messages.
 */
public class LanguageManager {
    private final JavaPlugin plugin;
    private final File dataFolder;
    private final Map<String, FileConfiguration> languageConfigs = new HashMap<>();
    private final Map<String, File> languageFiles = new HashMap<>();
    private String currentLanguage;

    public LanguageManager(JavaPlugin plugin) {
        this.plugin = plugin;
        this.dataFolder = plugin.getDataFolder();
        // The default stays "EN" even if no EN file loads; messages then come back as the
        // not-found text.
        this.currentLanguage = "EN"; // Idioma por defecto
    }

    public LanguageManager(JavaPlugin plugin, File dataFolder) {
        this.plugin = plugin;
        this.dataFolder = dataFolder;
        this.currentLanguage = "EN"; // Idioma por defecto
    }

    /**
     * Carga todos los archivos de idioma disponibles
     */
    public void loadLanguages() {
        File languagesDir = new File(dataFolder, "languages");

        // Crear el directorio de idiomas si no existe
        if (!languagesDir.exists()) {
            languagesDir.mkdirs();
        }

        // Guardar archivos de idioma por defecto
        saveDefaultLanguageFiles();

        // Cargar todos los archivos de idioma
        loadLanguageConfigs();
    }

    /**
     * Guarda los archivos de idioma por defecto desde los recursos del plugin
     */
    private void saveDefaultLanguageFiles() {
        // Only these codes are copied from the plugin resources; other .yml files in the folder
        // still load but get no bundled defaults.
        String[] supportedLanguages = {"EN", "ES", "DE", "FR", "IT", "PT", "RU", "EN_GB"};

        for (String lang : supportedLanguages) {
            String fileName = lang + ".yml";
            File langFile = new File(dataFolder, "languages" + File.separator + fileName);

            try (InputStream resourceStream = plugin.getResource("languages/" + fileName)) {
                if (resourceStream != null) {
                    if (!langFile.exists()) {
                        plugin.saveResource("languages/" + fileName, true);
                        plugin.getLogger().info("Archivo de idioma actualizado: " + fileName);
                    }
                }
            } catch (Exception e) {
                plugin.getLogger().warning("No se pudo copiar/actualizar el archivo de idioma: " + fileName + " - " + e.getMessage());
            }
        }
    }

    /**
     * Carga todos los archivos de configuración de idioma
     */
    private void loadLanguageConfigs() {
        File languagesDir = new File(dataFolder, "languages");

        if (!languagesDir.exists() || !languagesDir.isDirectory()) {
            plugin.getLogger().warning("Directorio de idiomas no encontrado: " + languagesDir.getPath());
            return;
        }

        // listFiles returns null only when the directory cannot be read; an empty folder gives an
        // empty array and loads nothing.
        File[] langFiles = languagesDir.listFiles((dir, name) -> name.endsWith(".yml"));

        if (langFiles == null) {
            plugin.getLogger().warning("No se encontraron archivos de idioma en: " + languagesDir.getPath());
            return;
        }

        for (File langFile : langFiles) {
            // The file name sets the key, so "es.yml" becomes "ES".
            String langCode = langFile.getName().replace(".yml", "").toUpperCase();
            loadLanguageConfig(langCode, langFile);
        }
    }

    /**
     * Carga un archivo de configuración de idioma específico
     */
    private void loadLanguageConfig(String langCode, File langFile) {
        FileConfiguration config = YamlConfiguration.loadConfiguration(langFile);

        // Cargar valores por defecto del archivo de recursos si no existen
        // en el archivo del usuario
        InputStream defConfigStream = plugin.getResource("languages/" + langFile.getName());
        if (defConfigStream != null) {
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(
                    new InputStreamReader(defConfigStream, StandardCharsets.UTF_8));
            // Keys missing from the user file are read from the bundled resource of the same name
            // through these defaults.
            config.setDefaults(defConfig);
        }

        languageConfigs.put(langCode, config);
        languageFiles.put(langCode, langFile);

        plugin.getLogger().info("Idioma cargado: " + langCode + " (" + langFile.getName() + ")");
    }

    /**
     * Establece el idioma actual
     */
    public boolean setLanguage(String language) {
        String langCode = language.toUpperCase();

        if (languageConfigs.containsKey(langCode)) {
            currentLanguage = langCode;
            plugin.getLogger().info("Idioma cambiado a: " + langCode);
            return true;
        } else {
            plugin.getLogger().warning("Idioma no encontrado: " + language + ". Idiomas disponibles: " +
                    String.join(", ", languageConfigs.keySet()));
            return false;
        }
    }

    /**
     * Obtiene el idioma actual
     */
    public String getCurrentLanguage() {
        return currentLanguage;
    }

    /**
     * Obtiene un mensaje en el idioma actual
     */
    public String getMessage(String path) {
        FileConfiguration config = languageConfigs.get(currentLanguage);

        if (config != null) {
            String message = config.getString(path);
            if (message != null) {
                return message;
            }
        }

        // Si no se encuentra en el idioma actual, intentar en inglés como fallback
        if (!"EN".equals(currentLanguage)) {
            FileConfiguration enConfig = languageConfigs.get("EN");
            if (enConfig != null) {
                String enMessage = enConfig.getString(path);
                if (enMessage != null) {
                    return enMessage;
                }
            }
        }

        // Si sigue sin encontrarse, devolver un mensaje genérico
        return "Message not found: " + path;
    }

    /**
     * Obtiene un mensaje con reemplazos de variables
     */
    public String getMessage(String path, Map<String, String> placeholders) {
        String message = getMessage(path);

        if (placeholders != null) {
            for (Map.Entry<String, String> entry : placeholders.entrySet()) {
                // Placeholders appear as {key}; with "player" mapped to "Ann", "Hi {player}"
                // becomes "Hi Ann".
                message = message.replace("{" + entry.getKey() + "}", entry.getValue());
            }
        }

        return message;
    }

    /**
     * Recarga todos los idiomas desde los archivos
     */
    public void reloadLanguages() {
        languageConfigs.clear();
        languageFiles.clear();
        loadLanguages();
    }

    /**
     * Obtiene la lista de idiomas disponibles
     */
    public String[] getAvailableLanguages() {
        return languageConfigs.keySet().toArray(new String[0]);
    }

    /**
     * Comprueba si un idioma está disponible
     */
    public boolean isLanguageAvailable(String language) {
        return languageConfigs.containsKey(language.toUpperCase());
    }

    /**
     * Obtiene una lista de mensajes desde el arreglo de configuración YAML
     */
    public List<String> getMessageList(String path) {
        FileConfiguration config = languageConfigs.get(currentLanguage);

        if (config != null) {
            List<String> messages = config.getStringList(path);
            if (messages != null && !messages.isEmpty()) {
                return messages;
            }
        }

        // Fallback al inglés si no existe en el idioma actual
        if (!"EN".equals(currentLanguage)) {
            FileConfiguration enConfig = languageConfigs.get("EN");
            if (enConfig != null) {
                List<String> enMessages = enConfig.getStringList(path);
                if (enMessages != null && !enMessages.isEmpty()) {
                    return enMessages;
                }
            }
        }

        // Si no se encuentra, devolver una lista con un mensaje genérico
        return Collections.singletonList("Message list not found: " + path);
    }

    /**
     * Guarda los cambios en el archivo de configuración de un idioma específico
     *
     * @param language El código del idioma a guardar
     */
    public void saveLanguageConfig(String language) {
        String langCode = language.toUpperCase();
        FileConfiguration config = languageConfigs.get(langCode);
        File file = languageFiles.get(langCode);

        if (config != null && file != null) {
            try {
                config.save(file);
            } catch (IOException e) {
                plugin.getLogger().severe("No se pudo guardar el archivo de idioma: " + file.getName());
                e.printStackTrace();
            }
        }
    }

}

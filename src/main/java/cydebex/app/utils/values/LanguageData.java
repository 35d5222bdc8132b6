package cydebex.app.utils.values;

/**
 * Init data of a Weex page: the current language's texts as JSON.
 */
public class LanguageData {
    public String languageJson;
}

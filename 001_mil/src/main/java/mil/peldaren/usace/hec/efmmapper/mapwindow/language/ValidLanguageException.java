package mil.peldaren.usace.hec.efmmapper.mapwindow.language;

import java.io.IOException;

/**
 * Extends IOException, so code catching IOException, such as getSelectedLanguage, also catches
 * validation failures.
 */
public class ValidLanguageException extends IOException {

    /**
     * Creates a new instance of <code>ValidLanguageException</code> without
     * detail message.
     */
    public ValidLanguageException() {
    }

    /**
     * Constructs an instance of <code>ValidLanguageException</code> with the
     * specified detail message.
     *
     * @param message the detail message.
     */
    public ValidLanguageException(String message) {
        super(message);
    }

    public ValidLanguageException(String message, Throwable cause) {
        super(message, cause);
    }

    public ValidLanguageException(Throwable cause) {
        super(cause);
    }    
    
}

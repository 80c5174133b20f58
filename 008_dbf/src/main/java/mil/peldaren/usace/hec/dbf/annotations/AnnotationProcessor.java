/*
 * Checks each @Column field at compile time and reports problems through the compiler's messager.
 * It flags non-field targets, names over 10 characters, 'N' fields sized over 32, a second @Id in
 * one class, and classes with more than 255 counted columns.
 */
package mil.peldaren.usace.hec.dbf.annotations;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.TypeElement;
import javax.lang.model.element.VariableElement;
import javax.tools.Diagnostic;

@SupportedAnnotationTypes({"mil.peldaren.usace.hec.dbf.annotations.Column",
                           "mil.peldaren.usace.hec.dbf.annotations.Index"})
@SupportedSourceVersion(SourceVersion.RELEASE_6)
public class AnnotationProcessor extends AbstractProcessor {

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
        // Both maps are keyed by the enclosing class element and are local to this call, so counts
        // never carry over between rounds.
        Map<Element, Integer> columnCounts = new HashMap<Element, Integer>();
        Map<Element, Integer> idColumnCounts = new HashMap<Element, Integer>();
        for (Element e : roundEnv.getElementsAnnotatedWith(Column.class)) {
            if (e.getKind() != ElementKind.FIELD) {
                processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR,
                    "Can only annotate fields with @Column", e);
                continue;
            }
            VariableElement vElement = (VariableElement) e;

            Column annotation = vElement.getAnnotation(Column.class);
            if(annotation == null) {
            	processingEnv.getMessager().printMessage(Diagnostic.Kind.NOTE,"Annotation is null: " + vElement.getSimpleName() + ". ", e);
            	continue;
            }
            // The empty default name passes this check, while an 11-character name is rejected and
            // the field is not counted.
            if(annotation.name().length() > 10) {
                processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR,
                        "Error with Column=" + vElement.getSimpleName() + ". Column names cannot be longer than 10 characters.", e);
                continue;
            }
            // Only type 'N' is size-checked: 'N' with size 33 fails, while 'C' passes at any size.
            if(annotation.fieldType() == 'N' && annotation.fieldSize() > 32) {
                processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR,
                        "Error with Column=" + vElement.getSimpleName() + ". Numeric coloumns cannot be larger than 32.", e);
                continue;
            }

            // The second @Id field in a class triggers the error, but that field is still counted
            // as a column because there is no continue.
            if(vElement.getAnnotation(Id.class) != null) {
                Integer ids = idColumnCounts.get(vElement.getEnclosingElement());
                ids = (ids == null) ? 1 : ids + 1;
                idColumnCounts.put(vElement.getEnclosingElement(), ids);
                if(ids > 1) {
                    processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR,
                            "Error with Column=" + vElement.getSimpleName() + ". Can only have one Id attribute.", e);
                }
            }
            // Only fields that passed every earlier check reach this point, so rejected fields
            // don't count toward the 255 limit.
            Integer cols = columnCounts.get(vElement.getEnclosingElement());
            columnCounts.put(vElement.getEnclosingElement(), (cols == null) ? 1 : cols + 1);
        }
        // A class with 256 counted fields gets one error, placed on the class element rather than
        // on a field.
        for (Map.Entry<Element, Integer> entry : columnCounts.entrySet()) {
            if(entry.getValue() > 255) {
                processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR,
                            "DBF supports a maximum of 255 columns.", entry.getKey());
            }
        }
        // Returning true claims @Column and @Index, so later processors are not asked to handle
        // them.
        return true;
    }
}

// Stand-in for HEC's hec.io.JavaDocParser (not served): builds the call strings a script builder inserts
// ("method(Type, Type)", "Class(Type)") and reads a member's part of the class's javadoc page, found under the
// folder named by the system property JavaDocHome (pages as the JDK's javadoc writes them). Without a page,
// the javadoc look-ups answer null.
package hec.io;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;

public class JavaDocParser
{
	public static final String JAVADOC_HOME_PROPERTY = "JavaDocHome";

	private final File _file;
	private String _page;

	private JavaDocParser(File file)
	{
		_file = file;
	}

	public static JavaDocParser createParser(Class cls)
	{
		File home = getJavaDocHome();
		String pkg = cls.getPackage() == null ? "" : cls.getPackage().getName();
		String name = cls.getName().substring(pkg.isEmpty() ? 0 : pkg.length() + 1).replace('$', '.');
		File file = home == null ? null : new File(home, pkg.replace('.', File.separatorChar) + File.separator + name + ".html");
		return new JavaDocParser(file != null && file.isFile() ? file : null);
	}

	/** the javadoc folder, or null when JavaDocHome is not set */
	public static File getJavaDocHome()
	{
		String home = System.getProperty(JAVADOC_HOME_PROPERTY);
		return home == null ? null : new File(home);
	}

	/** the class's javadoc page, or null when there is none */
	public File getJavaDocFile()
	{
		return _file;
	}

	/** the URL of the member's place on the class's javadoc page, or null when there is no page */
	public String getJavaDocUrl(Member member)
	{
		if (_file == null)
		{
			return null;
		}
		try
		{
			return new URI("file", null, _file.toURI().getPath(), getAnchor(member)).toString();
		}
		catch (URISyntaxException e)
		{
			return null;
		}
	}

	/** the member's section of the javadoc page (HTML), or null when the page has none */
	public String getJavaDoc(Member member)
	{
		String page = getPage();
		String id = "id=\"" + getAnchor(member).replace("<", "&lt;").replace(">", "&gt;") + "\"";
		int start = page == null ? -1 : page.indexOf(id);
		if (start < 0)
		{
			return null;
		}
		start = page.lastIndexOf('<', start);
		int end = page.indexOf("</section>", start);
		return end < 0 ? page.substring(start) : page.substring(start, end + "</section>".length());
	}

	public String getContructorSyntax(Constructor ctor)
	{
		String syntax = getMethodSyntaxFromJavaDoc(getJavaDoc(ctor));
		return syntax != null ? syntax : Modifier.toString(ctor.getModifiers()) + " " + getConstructorCall(ctor);
	}

	/** the field's declaration as its javadoc shows it, or null when there is no javadoc */
	public String getFieldSyntax(Field field)
	{
		return getMethodSyntaxFromJavaDoc(getJavaDoc(field));
	}

	/** the call of a constructor: Class(Type, Type) */
	public static String getConstructorCall(Constructor ctor)
	{
		return ctor.getDeclaringClass().getSimpleName() + getArguments(ctor);
	}

	/** the call of a method: method(Type, Type) */
	public static String getMethodCall(Method method)
	{
		return method.getName() + getArguments(method);
	}

	/** the declaration shown at the top of a member's javadoc section, as plain text; null when there is none */
	public static String getMethodSyntaxFromJavaDoc(String javaDoc)
	{
		String marker = "class=\"member-signature\">";
		int start = javaDoc == null ? -1 : javaDoc.indexOf(marker);
		if (start < 0)
		{
			return null;
		}
		start += marker.length();
		String html = javaDoc.substring(start, javaDoc.indexOf("</div>", start));
		return html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&amp;", "&").replaceAll("\\s+", " ").trim();
	}

	public static String getTypeName(Class cls)
	{
		return cls.getSimpleName();
	}

	private static String getArguments(Executable exec)
	{
		StringBuilder sb = new StringBuilder("(");
		Class[] types = exec.getParameterTypes();
		for (int i = 0; i < types.length; i++)
		{
			sb.append(i > 0 ? ", " : "").append(getTypeName(types[i]));
		}
		return sb.append(")").toString();
	}

	/** the id javadoc gives the member's section: name(full.Type,...), <init>(...) for a constructor */
	private static String getAnchor(Member member)
	{
		if (!(member instanceof Executable))
		{
			return member.getName();
		}
		Executable exec = (Executable) member;
		StringBuilder sb = new StringBuilder(exec instanceof Constructor ? "<init>" : exec.getName()).append('(');
		Class[] types = exec.getParameterTypes();
		for (int i = 0; i < types.length; i++)
		{
			boolean varArgs = exec.isVarArgs() && i == types.length - 1;
			Class type = varArgs ? types[i].getComponentType() : types[i];
			String name = type.getCanonicalName() != null ? type.getCanonicalName() : type.getName();
			sb.append(i > 0 ? "," : "").append(name).append(varArgs ? "..." : "");
		}
		return sb.append(')').toString();
	}

	private String getPage()
	{
		if (_page == null && _file != null)
		{
			try
			{
				_page = Files.readString(_file.toPath());
			}
			catch (IOException e)
			{
				return null;
			}
		}
		return _page;
	}
}

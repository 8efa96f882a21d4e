/*
 * Tests the JVTree applet by running it without a browser: start writes the toc.txt data file into
 * a temporary folder and hands the applet one dynamic proxy that acts as both its stub and its
 * applet context. Each test fills params first, since the proxy reads them while init runs. The
 * tests then inspect the JTree that init built or record the showDocument calls it makes. shape
 * flattens the tree into a string, so one assertEquals checks the whole hierarchy.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JVTreeTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Applet parameters the proxy returns from getParameter; a missing key yields null, as an
     * unset parameter would.
     */
    private final Map<String, String> params = new HashMap<>();
    /**
     * Each showDocument call, recorded as "url in target".
     */
    private final List<String> shown = new ArrayList<>();
    /**
     * When null, the proxy returns the document base as the code base.
     */
    private URL codeBase;
    private JVTree applet;

    /** Writes toc.txt, then starts a JVTree as its host does, and returns its tree. */
    private JTree start(String... records) throws Exception {
        // The records become one line each, so a page entry is three lines: level marker, label,
        // page.
        Files.write(folder.getRoot().toPath().resolve("toc.txt"), Arrays.asList(records));
        URL documentBase = folder.getRoot().toURI().toURL();
        Object host = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {AppletStub.class, AppletContext.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "getParameter": return params.get(args[0]);
                    case "getDocumentBase": return documentBase;
                    // Pages are resolved against this value, which is why the frame test sets a
                    // separate code/ folder.
                    case "getCodeBase": return codeBase == null ? documentBase : codeBase;
                    case "getAppletContext": return proxy;
                    case "showDocument": shown.add(args[0] + " in " + args[1]); return null;
                    // Other calls (isActive, for example) get false where a boolean is expected,
                    // and null otherwise.
                    default: return method.getReturnType() == boolean.class ? false : null;
                    }
                });
        applet = new JVTree();
        applet.setStub((AppletStub) host);
        applet.init();
        // Finds the tree through init's layout: a panel holding a scroll pane whose view is the
        // tree.
        JPanel outer = (JPanel) applet.getContentPane().getComponent(0);
        return (JTree) ((JScrollPane) outer.getComponent(0)).getViewport().getView();
    }

    /** The tree's labels, each node's children in brackets. */
    private static String shape(TreeNode node) {
        // Leaves print only their label; e.g. a root with one childless child gives
        // "Contents[Chapter 1]".
        return node + (node.isLeaf() ? "" : Collections.list(node.children()).stream()
                .map(JVTreeTest::shape).collect(Collectors.joining(", ", "[", "]")));
    }

    @Test
    public void treeShowsTheDataFileUnderTheRoot() throws Exception {
        params.put("root", "Contents");
        params.put("datafile", "toc.txt");
        // Three comma-separated decimal components, read as red, green and blue.
        params.put("bgcolor", "255,255,204");
        // A marker's digit sets the depth. A deeper entry attaches to the nearest shallower entry
        // above it, so the l3 after Chapter 2 lands under Chapter 2. The trailing empty line adds
        // no node.
        JTree tree = start("b1", "Chapter 1", "ch1.html", "l2", "Intro", "intro.html",
                "b2", "Section 1.1", "s11.html", "l3", "Detail", "detail.html",
                "b1", "Chapter 2", "ch2.html", "l3", "Skipped a level", "skip.html",
                "l1", "Appendix", "app.html", "");
        assertEquals("Contents[Chapter 1[Intro, Section 1.1[Detail]], Chapter 2[Skipped a level], Appendix]",
                shape((TreeNode) tree.getModel().getRoot()));
        Color bg = new Color(255, 255, 204);
        assertEquals(bg, tree.getBackground());
        assertEquals(bg, ((DefaultTreeCellRenderer) tree.getCellRenderer()).getBackgroundNonSelectionColor());
    }

    @Test
    public void treeErrorCases() throws Exception {
        params.put("root", "Contents");
        JTree tree = start("b1", "Chapter 1", "ch1.html");
        assertEquals("no datafile", "Contents", shape((TreeNode) tree.getModel().getRoot()));
        assertEquals("no bgcolor", Color.white, tree.getBackground());

        params.put("datafile", "toc.txt");
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream stderr = System.err;
        // Captures what the applet prints for the bad URL; the finally block restores System.err
        // even if start throws.
        System.setErr(new PrintStream(err, true));
        try {
            // The params from the first half remain set, so root is still "Contents".
            tree = start("l1", "Bad page", "foo:bar");
        } finally {
            System.setErr(stderr);
        }
        // An entry whose page fails to parse as a URL still gets its node.
        assertEquals("Contents[Bad page]", shape((TreeNode) tree.getModel().getRoot()));
        assertTrue(err.toString(), err.toString().contains("bad URL: foo:bar"));
    }

    @Test
    public void selectingAnEntryShowsItsPageInTheFrame() throws Exception {
        params.put("datafile", "toc.txt");
        params.put("frame", "main");
        codeBase = new URL(folder.getRoot().toURI().toURL(), "code/");
        JTree tree = start("b1", "Chapter 1", "ch1.html", "l1", "Appendix", "app.html");
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        TreePath chapter = new TreePath(((DefaultMutableTreeNode) root.getFirstChild()).getPath());
        tree.setSelectionPath(chapter);
        // Across these four selection changes, including root and cleared selection, exactly one
        // showDocument call is expected.
        tree.setSelectionPath(new TreePath(root));
        tree.clearSelection();
        tree.setSelectionPath(chapter);
        assertEquals(Collections.singletonList(new URL(codeBase, "ch1.html") + " in main"), shown);
    }

    @Test
    public void beanInfoListsTheParameterInfo() throws Exception {
        // Runs init with an empty data file so that applet exists for the reflective call below.
        start();
        // The property exists because JVTree has a getParameterInfo getter; its first column must
        // list the parameter names in this order.
        PropertyDescriptor info = Arrays.stream(Introspector.getBeanInfo(JVTree.class).getPropertyDescriptors())
                .filter(p -> p.getName().equals("parameterInfo")).findFirst().get();
        assertEquals(Arrays.asList("root", "datafile", "frame", "bgcolor"),
                Arrays.stream((String[][]) info.getReadMethod().invoke(applet)).map(row -> row[0])
                        .collect(Collectors.toList()));
    }
}

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

/**
 * Applet that shows a table-of-contents tree read from a data file and
 * opens the selected entry's page in a target frame.
 */
public class JVTree extends JApplet {
    protected String frame;
    protected TOCEntry lastEntry;

    /*
     * Each entry in the data file is three lines: a level marker ('b' plus the
     * level number for branches), the title and the page URL.
     */
    private boolean GetTree(DefaultMutableTreeNode top) {
	URL url = null;
	String datafile = getParameter("datafile");
	try {
		url = new URL(datafile);
	}
	catch (MalformedURLException ex1) {
		// try to create a URL relative to the current directory
		try {
			url = new URL(getDocumentBase(), datafile);
		}
		catch (MalformedURLException ex2) {
			System.err.println("Failed to open data file " + datafile);
			return false;
		}
	}
        try {
		// node[k] is the most recent branch opened at level k; deeper slots are cleared whenever a
		// branch at a shallower level opens.
		DefaultMutableTreeNode node[] = new DefaultMutableTreeNode[7];
		int rootlev = 0;
		int curlev;
		String line;

		// Each record is read in one loop pass as three lines; a last record with no title line,
		// such as a trailing blank line, is skipped.
		BufferedReader istream = new BufferedReader(new InputStreamReader(url.openStream()));

		// The given top node is the root of the tree
		node[rootlev] = top;

		// Read the file with the content information in it.

		while((line = istream.readLine()) != null)
		{
			String title = istream.readLine(); 
			if (title == null) break;
			String file = istream.readLine();
			DefaultMutableTreeNode child =
				new DefaultMutableTreeNode(new TOCEntry(title, file));
			// The level is everything after the first character, so a marker such as "b3" gives
			// level 3.
			curlev = Integer.parseInt(line.substring(1));
			// Walk up to the nearest level that has a current node
			int parent = curlev - 1;
			for (; node[parent] == null; parent--);

			// Only branches take a slot and can gain children; a record with any other first
			// character is added as a leaf.
			if (line.charAt(0) == 'b') {
			    node[parent].add(child);
			    node[curlev] = child;

			    //Mark that anything below this level is no longer current.
			    for (int j = curlev+1; j<node.length; j++) {
				node[j] = null;
			    }
			}
			else 
                            node[parent].add(child);
			
		}
	    	istream.close();
	    	return true;
	    }
	catch (IOException ex3)
	    {
		System.err.println("Reading IOException: " + ex3);
	    }
	return false;
	}

    class TOCSelectionListener implements TreeSelectionListener {
        public void valueChanged(TreeSelectionEvent e) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)
                                    e.getPath().getLastPathComponent();

	    /* the root node has no entry to show */
	    if (node.getParent() == null) {
		return;
	    }

            TOCEntry entry = (TOCEntry) node.getUserObject();
	    /* Don't bother doing anything if its the same as last time
	     * so they don't revise the page if they click twice on it */

	    if(lastEntry != entry) {
              lastEntry=entry;
	      try {
		getAppletContext().showDocument(entry.TOCURL,frame);

	      }
	      catch (Exception ex) {
	        System.err.println("Error loading " + entry.TOCURL + ": " + ex);
	      }
	    }
	}
    }

/**
 * TOCEntry - a table-of-contents entry: the label and the page it refers to.
 */

    private class TOCEntry {

        /** String of text to display */
        public String TOCText;

        /** What URL to display */
        public URL TOCURL;

        /*
         * @param text the entry for the hotlist
         * @param url the page that the text ref's
         */
        public TOCEntry(String text, String url) {

            TOCText = text;
            try {
                // Page URLs resolve against the code base, while the data file resolves against
                // the document base.
                TOCURL = new URL(getCodeBase(), url);

            } catch (MalformedURLException e) {
                System.err.println("Attempted to create a TOCEntry "
                                 + "with a bad URL: " + url);
                TOCURL = null;
            }
        }

        /*
         * toString tells the visual display what label to use.
         */
        public String toString() {
            return TOCText;
        }

    }


	/*
         *   This is where this applet gets set up
         */
	public void init() {
	    try {
		// The look and feel is set before any component is created, so the tree picks it up.
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	    } catch (UnsupportedLookAndFeelException e) {
	        System.err.println(
		    "Warning: UnsupportedLookAndFeel: " +
		    UIManager.getSystemLookAndFeelClassName());
	    } catch (Exception e) {
		System.err.println(
                    "Error loading " +
		    UIManager.getSystemLookAndFeelClassName() + ": " + e);
	    }

            DefaultMutableTreeNode top =
                new DefaultMutableTreeNode(getParameter("root"));

            // The whole model is filled before the JTree is built on it.
            GetTree(top);


	    // Name of the frame that shows the selected page.
	    frame = getParameter("frame");

	    // Create a tree that allows one selection at a time.

	    JTree tree = new JTree(top);
	    tree.getSelectionModel().setSelectionMode
		    (TreeSelectionModel.SINGLE_TREE_SELECTION);

	    // Override the color of the bg to match the html given to us.

	    DefaultTreeCellRenderer CellRend = new DefaultTreeCellRenderer();
            String color_s = getParameter("bgcolor");

            if (color_s != null) {
                // The value must be three comma-separated integers from 0 to 255, such as
                // "255,255,204"; values outside that range make the Color constructor throw.
                StringTokenizer t = new StringTokenizer(color_s, ",");
                int r = Integer.parseInt(t.nextToken());
                int g = Integer.parseInt(t.nextToken());
                int b = Integer.parseInt(t.nextToken());
                tree.setBackground(new Color(r, g, b));
                // Unselected cells get the same color as the tree, so their labels blend into the
                // background.
                CellRend.setBackgroundNonSelectionColor(
	    		new Color(r, g, b));
	    }
	    else {
                tree.setBackground(Color.white);
                CellRend.setBackgroundNonSelectionColor(Color.white);
	    }
	    // Now define the rest of the values in the tree display
	    CellRend.setLeafIcon(new ImageIcon(getClass().getResource("images/leaf.gif")));
	    CellRend.setOpenIcon(new ImageIcon(getClass().getResource("images/open.gif")));
	    CellRend.setClosedIcon(new ImageIcon(getClass().getResource("images/closed.gif")));
	    tree.setCellRenderer(CellRend);

	    // Listen for when the selection changes.
	    tree.addTreeSelectionListener(new TOCSelectionListener());
	    // Row heights come from the renderer; large-model mode for big trees.
	    tree.setRowHeight(-1);
	    tree.setLargeModel(true);


	    JPanel outer = new JPanel(true);
	    JScrollPane treeScroll = new JScrollPane(tree);

	    treeScroll.setBorder(new EmptyBorder(0, 0, 0, 0));

	    outer.setLayout(new BorderLayout());
	    outer.add("Center", treeScroll);

	    Container c= getContentPane();

	    // Anything already in the content pane is removed, so the scroll pane is its only child.
	    c.removeAll();
            c.add("Center", outer);

	}

	public String getAppletInfo()
	{
		return
"JVTree, Copyright (c) 1999 Example Software Ltd";

	}

   public String[][] getParameterInfo()
   {
      String[][] pinfo={
         {"root","String","Name of the root node "},
         {"datafile","String","File containing tree data "},
         {"frame","String","Name of frame to send selected file"},
         {"bgcolor","int,int,int", "RGB background color"},
      };
      return pinfo;
   }

}

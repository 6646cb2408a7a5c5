package us.garroria.mine;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

public class Applet1 extends Applet {
    static final int[] squaresPerBomb = new int[] {14, 7, 5};
    private boolean isStandalone = false;
    BorderLayout borderLayout1 = new BorderLayout();
    MinefieldView minefieldView1 = new MinefieldView();
    private MinefieldModel minefield = new MinefieldModel(20, 20, 57);
    Panel panel1 = new Panel();
    Button button1 = new Button();
    Button button2 = new Button();
    Button button3 = new Button();
    Button button4 = new Button();
    Panel panel2 = new Panel();
    Choice choice1 = new Choice();
    Checkbox checkbox1 = new Checkbox();
    Label label1 = new Label();
    Button button5 = new Button();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    
    void button1_actionPerformed(ActionEvent e) {
        int initMines = 400/squaresPerBomb[choice1.getSelectedIndex()];

        minefield = new MinefieldModel(20, 20, initMines);
        minefieldView1.setModel(minefield);
        if (checkbox1.getState()) {
            minefield.quickStart();
        }
	refreshAll();
    }
    void button2_actionPerformed(ActionEvent e) {
	if (minefield.firstOrderClear())
	    refreshAll();
    }

    void button3_actionPerformed(ActionEvent e) {
	if (minefield.secondOrderMark())
	    refreshAll();
    }

    void button4_actionPerformed(ActionEvent e) {
	if (minefield.thirdOrderClear())
	    refreshAll();
    }

    void button5_actionPerformed(ActionEvent e) {
	boolean active = true;
	while (active) {
	    active = false;
	    if (minefield.secondOrderMark()) {
		refreshAll();
		minefieldView1.update(minefieldView1.getGraphics());
		try {
		    Thread.currentThread().sleep(500);
		} catch (InterruptedException ex) {
		}
		active = true;
	    }
	    if (minefield.firstOrderClear()) {
		refreshAll();
		minefieldView1.update(minefieldView1.getGraphics());
		try {
		    Thread.currentThread().sleep(500);
		} catch (InterruptedException ex) {
		}
		active = true;
	    }
	    if ((!active) && minefield.thirdOrderClear()) {
		refreshAll();
		minefieldView1.update(minefieldView1.getGraphics());
		try {
		    Thread.currentThread().sleep(500);
		} catch (InterruptedException ex) {
		}
		active = true;
	    }
	}
    }
    
    /**Get a parameter value*/
    public String getParameter(String key, String def) {
        return isStandalone ? System.getProperty(key, def) :
            (getParameter(key) != null ? getParameter(key) : def);
    }

    /**Construct the applet*/
    public Applet1() {
    }
    /**Initialize the applet*/
    public void init() {
        try  {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**Component initialization*/
    private  void jbInit() throws Exception {
        setLayout(borderLayout1);
        minefieldView1.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
		    minefieldView1_mouseClicked(e);
                }
            });
        button1.setLabel("Restart");
        button1.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    button1_actionPerformed(e);
                }
            });
        button2.setLabel("Help - Clear");
        button2.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    button2_actionPerformed(e);
                }
            });
        button3.setLabel("Help - Mark");
        button3.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    button3_actionPerformed(e);
                }
            });
        button4.setLabel("Help - Deduce");
        button4.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    button4_actionPerformed(e);
                }
            });
        checkbox1.setLabel("Quick Start");
        label1.setText("Lazyman's Minefield!");
        button5.setLabel("Lazy!");
        button5.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                button5_actionPerformed(e);
            }
        });
        panel1.setLayout(gridBagLayout1);
        add(minefieldView1,  BorderLayout.CENTER);
        add(panel1, BorderLayout.SOUTH);
        panel1.add(button1,      new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
        panel1.add(button3,      new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
        panel1.add(button2,      new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
        panel1.add(button5,       new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
        panel1.add(button4,      new GridBagConstraints(2, 1, 2, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
        add(panel2, BorderLayout.NORTH);
        panel2.add(choice1, null);
        panel2.add(checkbox1, null);
        panel2.add(label1, null);
	minefieldView1.setModel(minefield);
	minefieldView1.updateChanges();
	choice1.addItem("Easy");
	choice1.addItem("Moderate");
	choice1.addItem("Difficult");
	choice1.select(1);
    }

    void minefieldView1_mouseClicked(MouseEvent mouseEvent) {
	if (minefield.getCovered() == 0)
	    return;
	Point p = MinefieldView.convertCoordinates(mouseEvent.getPoint());
	if ((mouseEvent.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
	    if (minefield.clear(p.x, p.y)) {
		refreshAll();
	    }

	    return;
	}
	if ((mouseEvent.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
	    if (minefield.toggle(p.x, p.y)) {
		refreshAll();
	    }

	    return;
	}
    }

    public void refreshAll() {
	if (minefield.getCovered() == 0) {
	    label1.setText((minefield.getBombsLeft() == 0) ?
			   "You WIN!" : "You LOSE!");
	    button2.setEnabled(false);
	    button3.setEnabled(false);
	    button4.setEnabled(false);
	} else {
	    label1.setText("Left: " + minefield.getBombsLeft() + " Covered: " + minefield.getCovered());
	    button2.setEnabled(true);
	    button3.setEnabled(true);
	    button4.setEnabled(true);	    
	}
	minefieldView1.updateChanges();
    }

    /**Start the applet*/
    public void start() {
    }
    /**Stop the applet*/
    public void stop() {
    }
    /**Destroy the applet*/
    public void destroy() {
    }
    /**Get Applet information*/
    public String getAppletInfo() {
        return "Applet Information";
    }
    /**Get parameter info*/
    public String[][] getParameterInfo() {
        return null;
    }
    /**Main method: does the part of the applet host*/
    public static void main(String[] args) {
        Applet1 applet = new Applet1();
        applet.isStandalone = true;
        Frame frame = new Frame();
        frame.addWindowListener(new java.awt.event.WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    System.exit(0);
                }
            });
        frame.add(applet, BorderLayout.CENTER);
        applet.init();
        applet.start();
        frame.setSize(420, 560);
        frame.setVisible(true);
    }
}

/*
 * Animates a rocket flying from Earth to a chosen star and shows planetary time next to onboard
 * time, which runs slower by the factor sqrt(1-v²). init loads every image and blocks on a
 * MediaTracker until each ID finishes, starts a Czas thread with the applet and TEMPO, then builds
 * a top row with two read-only clocks, a centre MyPanel that draws everything into an offscreen
 * image, and a bottom grid of input fields and two exclusive checkboxes. Presses on the panel's
 * lower strip go through obsluga_dolnego_paska to choose a star, start or pause via odpal, or arm
 * stop; the matching release runs restartuj. nowe validates the text fields and oblicz_stale
 * derives gamma and the time per animation step, which MyPanel.paint adds to both clocks whenever
 * zmiana is true.
 */
import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;

public class Rakieta extends java.applet.Applet {
    /**
     * Size of elementy; it also fixes the MediaTracker IDs: 0..12 for elementy, 13..22 for
     * przyciski and 23 for the background.
     */
    static int ILOSC_BITMAP=13;
    static final String KATALOG_GRAFIKI="gify/";
    static int SZER_APLETU=0;
    /**
     * Set in init to the applet height minus 110, and used as the lower edge of the button strip
     * in the centre panel's coordinates.
     */
    static int WYS_APLETU=0;
    static int ODLEGLOSC_GWIAZD=0;
    static int LEWY_ODSTEP=10;
    static int GORNY_ODSTEP=130;
    static int SZER_GWIAZDY=80;
    static int WYS_GWIAZDY=80;
    static int SZER_RAKIETY=110;
    static int WYS_RAKIETY=48;
    static int TEMPO=45;
    static int ILOSC_PRZYCISKOW=5;
    static int SZER_PRZYCISKU=80;
    static int WYS_PRZYCISKU=80;
    static int WYS_DOLNEGO_PASKA=0;
    static int KROK_RAKIETY=1;
    static double c=299792.458;//  km/s - predkosc swiatla
    static int GRUBOSC_LINII=3;
    /**
     * Star indices serve three purposes: a slot in przesuniecie_przycisku, the image pair
     * przyciski[2*i] and [2*i+1], and nr_gwiazdy=i+1 for the star picture; e.g. 2 gives
     * alfa_a/alfa_b, elementy[3] and odleglosci[0]=4.3.
     */
    static int ACENTAURI=2;
    static int WEGA=3;
    static int ALDEBARAN=4;
    /**
     * Base indices into elementy for flame sprites: from 6 (rakieta1..3) while accelerating and
     * from 9 (rak_h1..2) while braking, offset by ognie and ognie_p.
     */
    static int OGIEN=6;
    static int OGIEN_DRUGI=9;
    static int SZER_OGNIA=38;
    static int WYS_OGNIA=16;
    Image elementy[]; //tablica obrazków
    Image przyciski[]; //obrazki przycisków na dolnym pasku
    Image tlo; // tło - gwiazdy
    /**
     * A 0 or 1 per button that picks the released or pressed image: slot 0 is start/pause
     * (przyciski 0/1), 1 is stop (2/3), 2..4 are the stars.
     */
    int przesuniecie_przycisku[]; // przesunieciewcisnietych przycisków
    Image offscreen; // obrazek o rozmiarach apletu, do niego najpierw rysowane 
    Czas uplyw;	// wątek do animowania rakiety i opóźniania czasu
    int x_rakiety; //współrzędna x - przesunięcie rakiety  na ekranie
    boolean zmiana;
    boolean tykanie; //zmienna "ruchu"
    boolean przyspieszanie; // zaznaczenie = przyspieszanie
    boolean wcisk = false; //flaga dla reagowania na przycisk na dolnym pasku
    TextField czas_text2; //czas płynący w rakiecie
    TextField czas_text1; //czas planetarny
    double czas1; // czas na planecie (ziemianie)
    double czas2;//czas na rakiecie (pokladowy)
    double czasek; //licznik uplywu
    double cz1; // czas pomiedzy rozpoczeciem a przerwaniem przyspieszania
    double cz2; //czas pomiedzy ponownym startem a zatrzymaniem rakiety
    /**
     * Holds sqrt(1-v²), so multiplying a planetary step by it gives the onboard step; at
     * v_biez=0.8 it is 0.6.
     */
    double gamma; //współczynnik relatywistyczny,do obliczenia czasu pokładowego
    double predkosc=0.80; //prędkość jako ułamek c
    double odleglosc =5.0;
    //domyślnie ustawiona odl.
    double odleglosci[]={4.3,26.5,69.7}; //odleglosci do gwiazd
    /**
     * Planetary years added on each animation step.
     */
    double krok_czasu; //parametr, do którego zwiększa się upływ czasu
    double v_biez;//prędkość obecna rakiety
    double postep; //postęp animacji rakiety
    double osiagnieta_predkosc; //prędkość osiągnięta na końcu przyspieszania
    DecimalFormat dec; // instancja formatowania liczb
    int x_odrysowania; // "dlugosc wymazania" obrazka
    int nr_gwiazdy; // obecna docelowa gwiazda
    int ognie,ognie_p;
    /**
     * Remaining pixel distance at which braking starts; restartuj resets it to 0.
     */
    int odl;
    boolean zwalnianie=false;
    double przyspieszenie=1.0;
    TextField predkosc_text,odleglosc_text,przyspieszenie_text,v_biez_text;
    Checkbox przysp, bez_przysp;
    boolean restartowanie = false; //opcja ukladu priorzytetow dla przycisków stop i start
    boolean flaga_odrysowania = false;
    Panel gora,prawy;
    boolean przyc_stop=true;
    boolean przyc_start=true;
    boolean przyc_gwiazdy=true;
    boolean flaga_konca=false;    
    MyPanel glowny;
    public static MediaTracker track;
    public void init() {	
	    SZER_APLETU=getSize().width;
	    WYS_APLETU=getSize().height-110;
	    WYS_DOLNEGO_PASKA=WYS_PRZYCISKU;
	    // Pixel gap between the Earth and star images; for a 680-wide applet it is 680-160-20=500.
	    ODLEGLOSC_GWIAZD=SZER_APLETU-2*SZER_GWIAZDY-LEWY_ODSTEP*2;
		elementy=new Image[ILOSC_BITMAP];
		przyciski=new Image[ILOSC_PRZYCISKOW*2];
		przesuniecie_przycisku=new int[ILOSC_PRZYCISKOW];
        setFont(new Font("TimesRoman",Font.PLAIN,12));
		tlo=getImage(getCodeBase(),"stars.gif");
		elementy[0]=getImage(getCodeBase(),"ziemia.gif");
		elementy[1]=getImage(getCodeBase(),"galakt.gif");
		elementy[2]=getImage(getCodeBase(),"rakieta.gif");
		elementy[3]=getImage(getCodeBase(),"4,3.gif");
		elementy[4]=getImage(getCodeBase(),"26,5.gif");
		elementy[5]=getImage(getCodeBase(),"69,7.gif");
		elementy[6]=getImage(getCodeBase(),"rakieta1.gif");
		elementy[7]=getImage(getCodeBase(),"rakieta2.gif");
		elementy[8]=getImage(getCodeBase(),"rakieta3.gif");
		elementy[9]=getImage(getCodeBase(),"rak_h1.gif");
		elementy[10]=getImage(getCodeBase(),"rak_h2.gif");
		elementy[11]=getImage(getCodeBase(),"biez_p.gif");
		elementy[12]=getImage(getCodeBase(),"podzial.gif");
		
		przyciski[0]=getImage(getCodeBase(),"start.gif");
		przyciski[1]=getImage(getCodeBase(),"pauza.gif");
		przyciski[2]=getImage(getCodeBase(),"stop_act.gif");
		przyciski[3]=getImage(getCodeBase(),"stop_ina.gif");
		przyciski[4]=getImage(getCodeBase(),"alfa_a.gif");
		przyciski[5]=getImage(getCodeBase(),"alfa_b.gif");
		przyciski[6]=getImage(getCodeBase(),"wega_a.gif");
		przyciski[7]=getImage(getCodeBase(),"wega_b.gif");
		przyciski[8]=getImage(getCodeBase(),"aldeb_a.gif");
		przyciski[9]=getImage(getCodeBase(),"aldeb_b.gif");
		
		track=new MediaTracker(this);
		for (int i=0;i<ILOSC_BITMAP;i++) track.addImage(elementy[i],i);
		for (int i=ILOSC_BITMAP;i<ILOSC_BITMAP+2*ILOSC_PRZYCISKOW;i++) track.addImage(przyciski[i-ILOSC_BITMAP],i);
		track.addImage(tlo,ILOSC_BITMAP+2*ILOSC_PRZYCISKOW);
		// waitForID is called for all 24 IDs, and interrupts are ignored, so init does not
		// continue until every image is done loading or has failed.
		for (int i=0;i<ILOSC_BITMAP+2*ILOSC_PRZYCISKOW+1;i++) 
			try 
			{track.waitForID(i);
			}
			catch (InterruptedException e){}
		for (int i=0;i<ILOSC_PRZYCISKOW;i++) przesuniecie_przycisku[i]=0;

		setForeground(Color.white);
		setBackground(new Color(0,0,51));
	
		x_rakiety=0;
		x_odrysowania=-1;
		zmiana=false;
		tykanie=false;
		przyspieszanie=true; // domyślnie "Z przyspieszeniem": start ze spoczynku
		// A thread left over from an earlier init is stopped before a new one replaces it.
		if (uplyw!=null)
        {uplyw.stop();}
		uplyw=new Czas(this, TEMPO);	
		uplyw.setPriority(Thread.MIN_PRIORITY);
		uplyw.start();
		
		czas1=0.0;
		czas2=0.0;
		nr_gwiazdy=1;
		ognie=0;
		ognie_p=0;
		dec=new DecimalFormat();
		dec.applyPattern("0.#####"); 
		// v_biez is still 0 here, so gamma starts at 1.
		oblicz_stale();

		setLayout(new BorderLayout());
		
		
		glowny=new MyPanel(this);
		gora =new Panel();
	    gora.setLayout(new GridLayout(1,6));
	    Panel f1=new Panel();Panel f2=new Panel();Panel f3=new Panel();
	    Panel f4=new Panel();Panel f5=new Panel();Panel f6 =new Panel();
        gora.add(f1);gora.add(f2);gora.add(f3);gora.add(f4);gora.add(f5);gora.add(f6);
		add(gora,BorderLayout.NORTH);
	    add(glowny,BorderLayout.CENTER);
        czas_text1 =new TextField(zmien_czas(czas1),10);
        czas_text1.setEditable(false);
        f1.add(new Label("Czas planetarny"),BorderLayout.SOUTH);
        f2.add(czas_text1,BorderLayout.SOUTH);
        f4.add(new Label("Czas pok\u0142adowy"),BorderLayout.SOUTH);
        czas_text2 =new TextField(zmien_czas(czas2),10);
        czas_text2.setEditable(false);
        f5.add(czas_text2,BorderLayout.SOUTH);
        czas_text1.setBackground(new Color(0,0,64));
        czas_text2.setBackground(new Color(0,0,64));
    
	    // The listener sits on the centre panel, so event coordinates are relative to it and are
	    // compared with WYS_APLETU, not the full applet height.
	    glowny.addMouseListener(new MyMouseAdapter(this)); 
		prawy=new Panel();
		prawy.setLayout(new GridLayout(2,5));
        Panel a1=new Panel(); Panel a2=new Panel(); Panel a3=new Panel();
        Panel a4=new Panel();Panel a5=new Panel();Panel a6=new Panel();
        Panel a7=new Panel();Panel a8=new Panel(); Panel a9=new Panel(); Panel a10=new Panel();
        add(prawy,BorderLayout.SOUTH);
        prawy.add(a1);prawy.add(a2);prawy.add(a3);prawy.add(a4);prawy.add(a5);
        prawy.add(a6);prawy.add(a7);prawy.add(a8);prawy.add(a9);prawy.add(a10);

		addKeyListener(new MyKeyAdapter(this));
		a1.add(new Label("Odleg\u0142o\u015b\u0107 (l.\u015bw.)"));
        odleglosc_text=new TextField(String.valueOf(odleglosc),15);
        odleglosc_text.addKeyListener(new MyKeyAdapter(this));
        a2.add(odleglosc_text);
        a6.add(new Label("Max. pr\u0119dko\u015b\u0107 (c)"));
        predkosc_text=new TextField(String.valueOf(predkosc),15);
        predkosc_text.addKeyListener(new MyKeyAdapter(this));
        a7.add(predkosc_text);
        // Joining both checkboxes to one group makes them mutually exclusive.
        CheckboxGroup grupa=new CheckboxGroup();
        przysp=new Checkbox("Z przyspieszeniem",grupa,true);
        przysp.addItemListener(new MojListener());
        bez_przysp=new Checkbox("Bez przyspieszenia",grupa,false);
        bez_przysp.addItemListener(new MojListener());
        a5.add(przysp);
        a10.add(bez_przysp);
        a3.add(new Label("Przyspieszenie (g)"));
        przyspieszenie_text=new TextField(String.valueOf(przyspieszenie),15);
        przyspieszenie_text.addKeyListener(new MyKeyAdapter(this));
        a4.add(przyspieszenie_text);

    }
    
	/**
	 * Any change of the acceleration mode resets the flight. In constant-speed mode the rocket
	 * moves at predkosc from the first step, so v_biez is set before gamma is recomputed and the
	 * acceleration phase is switched off.
	 */
	class MojListener implements ItemListener 
	{
		public void itemStateChanged(ItemEvent e)
        {restartuj();
            if (bez_przysp.getState())
            {
                v_biez=predkosc;
                oblicz_stale();
                przyspieszanie=false;
            }
            flaga_odrysowania=true;
            repaint();
        }

	}
	
    /**
     * Creates the offscreen buffer at applet size on first use, then lets the three panels repaint
     * themselves; the returned-early case covers paint calls before init has built the panels.
     */
    public void paint(Graphics g) {
	if (offscreen==null) offscreen=createImage(getSize().width,getSize().height); 
    if (prawy==null) return; // init() jeszcze nie zbudował paneli
    prawy.repaint();
    glowny.repaint();
    gora.repaint();
    }

    /**
     * Calls paint directly instead of clearing the background first, which avoids flicker.
     */
    public void update(Graphics g) {
	paint(g);
	}
    public void destroy() {
	uplyw.stop();
	uplyw=null;
	super.destroy();
    }
   /**
    * Enter in an input field restarts the flight, and through nowe this re-reads and validates all
    * three fields.
    */
   static class MyKeyAdapter extends KeyAdapter {
        private Rakieta aplet;
        public void keyPressed(KeyEvent k)
       {
            if (k.getKeyCode()==KeyEvent.VK_ENTER)
            { aplet.restartuj();
             aplet.repaint();
            }
        }
        MyKeyAdapter(Rakieta lokalAplet) {
        aplet=lokalAplet;
        }
    }
    static class MyMouseAdapter extends MouseAdapter {
        private Rakieta aplet;
        public void mouseReleased(MouseEvent e)
        {
            aplet.przesuniecie_przycisku[1]=0;
            if ((aplet.restartowanie) &(e.getX()>(SZER_APLETU-2*SZER_PRZYCISKU))&(e.getX()<(SZER_APLETU-SZER_PRZYCISKU))&(e.getY()>(WYS_APLETU-WYS_DOLNEGO_PASKA))&(e.getY()<WYS_APLETU))
            {aplet.restartuj();
             aplet.przyc_stop=true;
            }
            aplet.restartowanie=false; // wcisniecie stop konczy sie z puszczeniem
            aplet.flaga_odrysowania=true;
            aplet.repaint();
        }
        public void mousePressed(MouseEvent m)
        {
            // Only the next call depends on the strip check; the redraw request below runs on
            // every press.
            if ((m.getY()>(WYS_APLETU-WYS_DOLNEGO_PASKA))&(m.getY()<WYS_APLETU)) //dolny pasek
                aplet.obsluga_dolnego_paska(m.getX(),m.getY()); 
                aplet.flaga_odrysowania=true;
                aplet.repaint();
        }   
        MyMouseAdapter(Rakieta lokalAplet) {
        aplet=lokalAplet;
        }
    }
    class MyPanel extends Panel {
        private Rakieta aplet;
        /**
         * Draws into aplet.offscreen and copies it to the screen at the end. A partial redraw
         * (flaga_odrysowania) repaints only the area around the rocket and the speed bar.
         * Otherwise, or after a reset (flaga_konca), it repaints the whole background, the scale
         * and the labels, and marks every button for redrawing.
         */
        public void paint(Graphics k) {
	
        if (aplet.offscreen==null) 
            aplet.offscreen=createImage(getSize().width,getSize().height);
        	Graphics offgraphics=aplet.offscreen.getGraphics();
                offgraphics.setClip(0,0,getSize().width,getSize().height);
	    if (aplet.flaga_odrysowania)
              {
                // Erases the previous rocket by repainting the background inside a clip around the
                // rocket's track position; the next clip confines the following background draw to
                // the speed-bar strip.
                offgraphics.setClip(Rakieta.LEWY_ODSTEP+SZER_GWIAZDY+x_rakiety,GORNY_ODSTEP+(WYS_GWIAZDY-WYS_RAKIETY)/2-10,SZER_RAKIETY,WYS_RAKIETY+20);
                offgraphics.drawImage(tlo,0,0,680,500,this);
                offgraphics.setClip(LEWY_ODSTEP+SZER_GWIAZDY+48,GORNY_ODSTEP-85,ODLEGLOSC_GWIAZD+4,10);
              }
        offgraphics.drawImage(tlo,0,0,680,500,this);
        if ((!flaga_odrysowania)||(flaga_konca))
        {
        offgraphics.setClip(0,0,getSize().width,getSize().height);
        offgraphics.drawImage(tlo,0,0,680,500,this);
        offgraphics.drawImage(elementy[12],LEWY_ODSTEP+115,GORNY_ODSTEP-120,this);
        offgraphics.drawImage(elementy[11],LEWY_ODSTEP,GORNY_ODSTEP-90,this);
        przyc_gwiazdy=true;
        przyc_stop=true;
        przyc_start=true;
        flaga_konca=false;
        } //przerysowuje tlo, poziomy, etc., gdy trzeba

	aplet.flaga_odrysowania=false;
	offgraphics.setClip(0,0,getSize().width,getSize().height);
	    // Each pending step moves the clocks forward once; zmiana is cleared so the same step is
	    // not counted twice.
	    if (aplet.zmiana)
            {//następna iteracja upływu czasu - nowe położenie rakiety, nowe wartości czasu
            // Braking starts when the remaining pixels equal odl, and cz2 records the time since
            // cz1.
            if ((ODLEGLOSC_GWIAZD-x_rakiety-SZER_RAKIETY)==odl)
            {zwalnianie=true;
            cz2=czas1-cz1;
            osiagnieta_predkosc=predkosc;
            }
            // Acceleration ends once the rocket passes the middle of the gap; with a 500 px gap
            // that is x > 250-55-17 = 178. The current speed and time are stored as the peak
            // values.
            if ((przyspieszanie)&(x_rakiety>(ODLEGLOSC_GWIAZD/2-SZER_RAKIETY/2-17)))
                {osiagnieta_predkosc=v_biez;
                 czasek=czas1;
                 cz1=czasek;
                 cz2=0.0;
                przyspieszanie=false;
                zwalnianie=true;
                }

        aplet.zmiana=false;
        aplet.czas1+=krok_czasu; czas_text1.setText(zmien_czas(czas1));
        // The onboard clock advances by the planetary step times gamma; at gamma 0.6, one step of
        // 0.016 years adds 0.0096.
        aplet.czas2+=krok_czasu*gamma; czas_text2.setText(zmien_czas(czas2));
	    }
            // Flame sprites appear only in "Z przyspieszeniem" mode while the rocket is moving;
            // otherwise the plain rocket image is drawn.
            if (aplet.v_biez!=0.0)
            {
                if ((przyspieszanie)&(przysp.getState()))
                      {offgraphics.drawImage(elementy[OGIEN+ognie],LEWY_ODSTEP+x_rakiety+SZER_GWIAZDY,GORNY_ODSTEP+(WYS_GWIAZDY-WYS_RAKIETY)/2-3,this);
                                                    }
                else if ((zwalnianie)&(przysp.getState()))
                    offgraphics.drawImage(elementy[OGIEN_DRUGI+ognie_p],LEWY_ODSTEP+x_rakiety+SZER_GWIAZDY,GORNY_ODSTEP+(WYS_GWIAZDY-WYS_RAKIETY)/2-3,this);
                else    offgraphics.drawImage(elementy[2],LEWY_ODSTEP+x_rakiety+SZER_GWIAZDY,GORNY_ODSTEP+(WYS_GWIAZDY-WYS_RAKIETY)/2-3,this);
            }
            else    offgraphics.drawImage(elementy[2],LEWY_ODSTEP+x_rakiety+SZER_GWIAZDY,GORNY_ODSTEP+(WYS_GWIAZDY-WYS_RAKIETY)/2-3,this);
		offgraphics.drawImage(elementy[0],LEWY_ODSTEP,GORNY_ODSTEP-5,this);
		offgraphics.drawImage(elementy[aplet.nr_gwiazdy],
                    SZER_APLETU-LEWY_ODSTEP-SZER_GWIAZDY,
                    GORNY_ODSTEP,this);
            // After start or pause the start-button area is cleared first, so the new image is not
            // drawn over the old one.
            if (aplet.wcisk) //przerysowanie do przycisku startu
            {offgraphics.setClip(SZER_APLETU-SZER_PRZYCISKU,WYS_APLETU-WYS_DOLNEGO_PASKA,Rakieta.SZER_PRZYCISKU,Rakieta.WYS_PRZYCISKU);
             offgraphics.drawImage(tlo,0,0,680,500,this);
             aplet.wcisk=false;
             offgraphics.setClip(0,0,getSize().width,getSize().height);
              przyc_start=true;
            }
            if (aplet.przyc_start)
                offgraphics.drawImage(przyciski[aplet.przesuniecie_przycisku[0]],SZER_APLETU-SZER_PRZYCISKU,WYS_APLETU-WYS_DOLNEGO_PASKA,this);
            if (aplet.przyc_stop)
              offgraphics.drawImage(przyciski[2+aplet.przesuniecie_przycisku[1]],SZER_APLETU-2*SZER_PRZYCISKU,WYS_APLETU-WYS_DOLNEGO_PASKA,this);
            // Button flags are cleared after each paint, so unchanged buttons are drawn only when
            // a full repaint sets the flags again.
            aplet.przyc_stop=false;
            aplet.przyc_start=false;
            offgraphics.setColor(new Color(255,255,204));
            // The speed bar length is ODLEGLOSC_GWIAZD*v_biez pixels, e.g. 500*0.8 = 400.
            rysuj_linie(LEWY_ODSTEP+SZER_GWIAZDY+50,
	    GORNY_ODSTEP-80,
            (int)(LEWY_ODSTEP+SZER_GWIAZDY+50+ODLEGLOSC_GWIAZD*aplet.v_biez),
            GORNY_ODSTEP-80,offgraphics,GRUBOSC_LINII);
            // The star buttons sit side by side from x=0, each SZER_PRZYCISKU wide.
            if (przyc_gwiazdy)
	    for (int i=ACENTAURI;i<=ALDEBARAN;i++)
               offgraphics.drawImage(przyciski[2*i+aplet.przesuniecie_przycisku[i]],(i-ACENTAURI)*SZER_PRZYCISKU,(WYS_APLETU-WYS_DOLNEGO_PASKA),this);
            przyc_gwiazdy=false;
            k.drawImage(offscreen,0,0,null);
            offgraphics.dispose(); 
	}
        public void update(Graphics k) {
        paint(k);
        }
        MyPanel(Rakieta lokalAplet) {
        aplet=lokalAplet;
        }
    }
    
	/**
	 * Formats a time in years as "Y L, M M, D D" using 365.25-day years and 30.43-day months. For
	 * 1.5: 182.625 days, 6 months, 182.625-182.58 = 0 days. A fraction of 365.16 days or more
	 * makes mce 12, which rolls into the next year with 0 months.
	 */
	String zmien_czas(double czas){
	String s="";
	s=String.valueOf((int) czas)+" L, ";	
	double roku=czas*365.25-(int)czas*365.25;double mce=(int)(roku/30.43); 
	if (mce==12)
	{s=String.valueOf((int)(czas+1.0))+" L, ";
	 s+="0 M, ";
	}
	else s+=String.valueOf((int)mce)+" M, ";
    s+=String.valueOf((int)(roku-mce*30.43))+" D";
    
	return s;
	}
	/**
	 * gamma follows the current speed, but the step uses the maximum speed: light-years divided by
	 * the track length in pixels (width-20-160-110) times predkosc. For width 680, 5 ly and 0.8c
	 * that is 5/(390*0.8) ≈ 0.016 years.
	 */
	void oblicz_stale() {
	gamma=Math.sqrt(1-v_biez*v_biez); // gamma do czasu pokl.
	krok_czasu=odleglosc*KROK_RAKIETY/((SZER_APLETU-LEWY_ODSTEP*2.0-SZER_GWIAZDY*2.0-SZER_RAKIETY)*predkosc);
	}
	/**
	 * Only x is checked here; the caller has already checked y. Below 240 px is the star strip,
	 * the last 80 px is start/pause, and the 80 px before that is stop.
	 */
	void obsluga_dolnego_paska(int x, int y) {
	   if ((x>0)&(x<3*SZER_PRZYCISKU)) gwiazdy(x); //do sprawdzenia,czy wybrano gwiazdy czy start/stop
	   if ((x>SZER_APLETU-SZER_PRZYCISKU)&(x<SZER_APLETU)) 
                {
                    odpal();
                    przyc_start=true;
                  }
	   if ((x>(SZER_APLETU-2*SZER_PRZYCISKU))&(x<(SZER_APLETU-SZER_PRZYCISKU)))
	        {
                    przesuniecie_przycisku[1]=1;
                    restartowanie=true;
                    przyc_stop=true;
                }
        }
	/**
	 * Applies the same x ranges as the bottom strip, but without setting any redraw flags.
	 */
	void obsluga_gornego_paska(int x, int y){
	   if ((x>(Rakieta.SZER_APLETU-SZER_PRZYCISKU))&(x<Rakieta.SZER_APLETU)) odpal();
	   if ((x>(SZER_APLETU-2*SZER_PRZYCISKU))&(x<(SZER_APLETU-SZER_PRZYCISKU)))
	        {
                    przesuniecie_przycisku[1]=1;
                    restartowanie=true;
                }
	}
    
	/**
	 * If the rocket has reached uplyw.ograniczenie, the flight is reset with a full redraw first.
	 * The inputs are then re-read, and the start/pause image and tykanie flip on each call.
	 */
	void odpal() {
	if (x_rakiety>=uplyw.ograniczenie){
	flaga_odrysowania=false;
	restartuj(); }
        czas_text1.setBackground(new Color(89,15,74));
        czas_text2.setBackground(new Color(89,15,74));
    
	nowe();
        if (bez_przysp.getState())
        v_biez=predkosc;
	przesuniecie_przycisku[0]=1-przesuniecie_przycisku[0];//lewa funkcja - wymiana,żeby ponownie uruchomić;
	tykanie=!tykanie;
	wcisk=true; // wiedza tez, jaki rozmiar ma wyzerowac
	}
        
	/**
	 * Returns the flight to its starting state: rocket at x=0, both clocks at 0, speed 0 (or
	 * predkosc in constant-speed mode) and the acceleration phase pending. The inputs are re-read
	 * along the way.
	 */
	void restartuj() {
	flaga_konca=true;	
	czas_text1.setBackground(new Color(0,0,64));
    czas_text2.setBackground(new Color(0,0,64));
	tykanie=false;
	zmiana=false; // krok jeszcze nie doliczony przez paint przepada
	restartowanie=false;
	nowe();
    postep=0.0;
	przesuniecie_przycisku[0]=0;
	wcisk=true; // wiedza tez, jaki rozmiar ma wyzerowac
	x_odrysowania=x_rakiety;
	x_rakiety=0;
	czas1=0.0; czas_text1.setText(zmien_czas(czas1));
	czas2=czas1*gamma; czas_text2.setText(zmien_czas(czas2));
    if (bez_przysp.getState()) v_biez=predkosc;
    else v_biez=0.0;

    odl=0;
    przyspieszanie=true;
    zwalnianie=false;
	oblicz_stale();
	repaint();
	}
	
	/**
	 * A field that fails to parse leaves its local at 0.0, which fails the check below, so the
	 * previous value is kept and written back. Speed must lie strictly between 0 and 1, and
	 * distance and acceleration must be positive.
	 */
	void nowe() {
    double p=0.0, o=0.0,s=0.0;
    try {
      p=Double.valueOf(predkosc_text.getText()).doubleValue();
    }catch (NumberFormatException e) {
      predkosc_text.setText(String.valueOf(predkosc));}
    try {
      o=Double.valueOf(odleglosc_text.getText()).doubleValue();
    }catch (NumberFormatException e) {
      odleglosc_text.setText(String.valueOf(odleglosc));}
    try {
      s=Double.valueOf(przyspieszenie_text.getText()).doubleValue();
    }catch (NumberFormatException e) {
      przyspieszenie_text.setText(String.valueOf(przyspieszenie));}
    
    if ((p>0.0)&(p<1))
       predkosc=p;
    predkosc_text.setText(String.valueOf(predkosc));
    if (o>0.0)
    {    if (odleglosc!=o)
        {for (int i=Rakieta.ACENTAURI;i<=Rakieta.ALDEBARAN;i++) przesuniecie_przycisku[i]=0;
    	nr_gwiazdy=1;
        odleglosc=o;
        }
        odleglosc=o;
    }
    
    odleglosc_text.setText(String.valueOf(odleglosc));
    if (s>0.0) przyspieszenie=s;
    przyspieszenie_text.setText(String.valueOf(przyspieszenie));
    oblicz_stale();
	}

	/**
	 * Clears all star selections, then selects the one under x and loads its distance; x exactly
	 * on a button edge selects none. The flight then restarts.
	 */
	void gwiazdy(int x) {
	    for (int i=ACENTAURI;i<=Rakieta.ALDEBARAN;i++) przesuniecie_przycisku[i]=0;
		for (int i=ACENTAURI;i<=Rakieta.ALDEBARAN;i++)
		if ((x>(i-ACENTAURI)*SZER_PRZYCISKU)&(x<(i-ACENTAURI+1)*SZER_PRZYCISKU))
			{przesuniecie_przycisku[i]=1;
             nr_gwiazdy=i+1;
             odleglosc=odleglosci[i-ACENTAURI];
             odleglosc_text.setText(String.valueOf(odleglosc));
            }
		
		restartuj();
	}
	/**
	 * Draws a line grub pixels thick as parallel one-pixel lines centred on the given line:
	 * shifted sideways if vertical, otherwise up and down. For grub=3 the offsets are -1, 0 and 1.
	 */
	void rysuj_linie(int px, int py, int kx, int ky, Graphics gr,int grub) {
	int wyr=grub/2;
		for (int i=0;i<grub;i++)
		{if (px==kx) gr.drawLine(px+i-wyr,py,kx+i-wyr,ky);
		 else gr.drawLine(px,py+i-wyr,kx,ky+i-wyr);
		}
    }
}

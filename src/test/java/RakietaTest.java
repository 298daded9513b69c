/*
 * Tests that host the Rakieta applet in a real AWT Frame, with one dynamic proxy acting as both
 * its stub and its context, and drive it only through synthetic mouse, key and item events run on
 * the event dispatch thread. Each test gets a fresh applet from otworz, which zamknij destroys
 * along with its frame. The animation thread changes fields in the background, so tests poll them
 * with czekaj. lot is shared by the flight tests: it presses Start, tracks the highest speed until
 * ticking stops, and checks where the rocket ended.
 */
import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Aplet w ramce, jak u gospodarza: obrazki z src/main/applet, obsługa przez jego własne listenery.
 */
public class RakietaTest {
    static final String ZERO="0 L, 0 M, 0 D";
    /**
     * klik always clicks on row Y_PASKA; the star buttons sit at x 40, 120 and 200.
     */
    static final int Y_PASKA=350, START=640, STOP=560; // dolny pasek w glowny
    Rakieta aplet;
    Frame okno;

    @Before
    public void otworz() throws Exception {
        // This static value is assigned before the applet is built on the event thread below.
        Rakieta.TEMPO=1;
        URL katalog=new File("src/main/applet/").toURI().toURL();
        // getAppletContext returns the proxy itself, so one object answers both roles; any method
        // not listed returns null.
        Object gospodarz=Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{AppletStub.class,AppletContext.class},(p,m,a)->{
                switch (m.getName()) {
                    case "getCodeBase": case "getDocumentBase": return katalog;
                    case "getAppletContext": return p;
                    case "getImage": return Toolkit.getDefaultToolkit().getImage((URL) a[0]);
                    case "isActive": return true;
                    default: return null;
                }});
        // init runs after the frame is packed and shown, so the applet already has its 680x500
        // size.
        EventQueue.invokeAndWait(()->{
            aplet=new Rakieta();
            aplet.setStub((AppletStub) gospodarz);
            aplet.setPreferredSize(new Dimension(680,500));
            okno=new Frame();
            okno.add(aplet);
            okno.pack();
            okno.setVisible(true);
            aplet.init();
            okno.validate();
        });
    }

    @After
    public void zamknij() throws Exception {
        EventQueue.invokeAndWait(()->{
            // destroy is skipped when the applet holds no animation thread.
            if (aplet.uplyw!=null) aplet.destroy();
            okno.dispose();
        });
    }

    void naEdt(Runnable r) throws Exception {
        EventQueue.invokeAndWait(r);
    }

    /**
     * Press and release go out inside invokeAndWait, so the listeners have finished by the time
     * klik returns.
     */
    void klik(int x) throws Exception {
        naEdt(()->{
            for (int id : new int[]{MouseEvent.MOUSE_PRESSED,MouseEvent.MOUSE_RELEASED})
                aplet.glowny.dispatchEvent(new MouseEvent(aplet.glowny,id,0,0,x,Y_PASKA,1,false,MouseEvent.BUTTON1));
        });
    }

    void enter(TextField pole, String tekst) throws Exception {
        naEdt(()->{
            pole.setText(tekst);
            pole.dispatchEvent(new KeyEvent(pole,KeyEvent.KEY_PRESSED,0,0,KeyEvent.VK_ENTER,'\n'));
        });
    }

    /**
     * setState alone fires no ItemEvent, so the event is dispatched explicitly to reach the
     * applet's listener.
     */
    void wybierz(Checkbox pole) throws Exception {
        naEdt(()->{
            pole.setState(true);
            pole.dispatchEvent(new ItemEvent(pole,ItemEvent.ITEM_STATE_CHANGED,pole,ItemEvent.SELECTED));
        });
    }

    /**
     * Polls every millisecond from the test thread and fails after 20 seconds.
     */
    void czekaj(BooleanSupplier warunek) throws Exception {
        long koniec=System.currentTimeMillis()+20000;
        while (!warunek.getAsBoolean()) {
            assertTrue("nie doczekano", System.currentTimeMillis()<koniec);
            Thread.sleep(1);
        }
    }

    /** Lot od Start do przylotu; zwraca największą prędkość po drodze. */
    double lot() throws Exception {
        klik(START);
        assertTrue(aplet.tykanie);
        // A one-element array, because the lambda cannot assign to a local variable.
        double max[]={0};
        czekaj(()->{
            max[0]=Math.max(max[0],aplet.v_biez);
            return !aplet.tykanie;
        });
        // krok clamps x with Math.min, so a finished flight ends exactly at ograniczenie.
        assertEquals(aplet.uplyw.ograniczenie,aplet.x_rakiety);
        return max[0];
    }

    int kolor(int x, int y) {
        // The mask drops the alpha byte so colours compare as plain RGB.
        return ((BufferedImage) aplet.offscreen).getRGB(x,y)&0xffffff;
    }

    @Test
    public void otwarcie() throws Exception {
        assertEquals(new Dimension(680,500),aplet.getSize());
        assertEquals(ZERO,aplet.czas_text1.getText());
        assertEquals(ZERO,aplet.czas_text2.getText());
        assertEquals("5.0",aplet.odleglosc_text.getText());
        assertEquals("0.8",aplet.predkosc_text.getText());
        assertEquals("1.0",aplet.przyspieszenie_text.getText());
        assertTrue(aplet.przysp.getState());
        assertEquals(0.0,aplet.v_biez,0.0);
        // Ziemia, rakieta, galaktyka jako cel, gwiazda Alfa Centauri i Start na dolnym pasku
        czekaj(()->aplet.offscreen!=null && kolor(50,165)==0x3070ff && kolor(145,167)==0xc0c0c0
            && kolor(630,170)==0xb060ff && kolor(40,Y_PASKA)==0xffe040 && kolor(START,Y_PASKA)==0x30c030);
    }

    @Test
    public void lotZPrzyspieszeniem() throws Exception {
        klik(40); // Alfa Centauri
        assertEquals(0.8,lot(),1e-9);
        // At 1 g krok gives a of about 1.033 c per year; reaching 0.8 c needs at = 1.333, so about
        // 1.29 years and 0.65 ly. Doing that twice, plus 3.0 ly at 0.8 c, gives about 6.3, while
        // the same phases give about 4.4 for czas2.
        assertEquals(6.3,aplet.czas1,6.3*0.05);
        assertEquals(4.3,aplet.czas2,4.3*0.05);
        // koniec zeroes v_biez because przysp is selected by default.
        assertEquals(0.0,aplet.v_biez,0.0);
        assertEquals(0,aplet.przesuniecie_przycisku[0]);
    }

    @Test
    public void hamowanieOdPolowyDrogi() throws Exception {
        // przy 0.2 g rakieta nie osiąga 0.8 c przed połową drogi; hamuje i i tak dolatuje
        enter(aplet.przyspieszenie_text,"0.2");
        // At 0.2 g, a is about 0.207 c per year, and reaching 0.8 c would take about 3.2 ly, more
        // than half of 4.3 ly.
        klik(40);
        assertTrue(lot()<0.8);
        assertEquals(0.0,aplet.v_biez,0.0);
        assertTrue(aplet.czas2<aplet.czas1);
    }

    @Test
    public void lotBezPrzyspieszenia() throws Exception {
        wybierz(aplet.bez_przysp);
        assertEquals(0.8,aplet.v_biez,0.0);
        // With the default 5.0 ly, 5 / 0.8 = 6.25 years, shown as 6 L 3 M; times 0.6 that is 3.75
        // years, shown as 3 L 9 M.
        assertEquals(0.8,lot(),0.0);
        assertEquals("6 L, 3 M, 0 D",aplet.czas_text1.getText());
        assertEquals("3 L, 9 M, 0 D",aplet.czas_text2.getText());
        // koniec resets v_biez only when przysp is selected, so the cruise speed remains.
        assertEquals(0.8,aplet.v_biez,0.0);
    }

    @Test
    public void pauzaIWznowienie() throws Exception {
        klik(START);
        czekaj(()->aplet.czas1>0.5);
        assertEquals(1,aplet.przesuniecie_przycisku[0]); // pauza.gif
        klik(START);
        assertEquals(0,aplet.przesuniecie_przycisku[0]);
        // The wait lets any tick already queued finish before the snapshot is taken.
        Thread.sleep(100);
        double c1=aplet.czas1, c2=aplet.czas2;
        int x=aplet.x_rakiety;
        Thread.sleep(200);
        assertEquals(c1,aplet.czas1,0.0);
        assertEquals(c2,aplet.czas2,0.0);
        assertEquals(x,aplet.x_rakiety);
        klik(START);
        czekaj(()->aplet.czas1>c1 && aplet.x_rakiety>x);
    }

    @Test
    public void stop() throws Exception {
        klik(START);
        czekaj(()->aplet.czas1>0.5);
        klik(STOP);
        assertFalse(aplet.tykanie);
        Thread.sleep(100);
        assertEquals(0,aplet.x_rakiety);
        assertEquals(ZERO,aplet.czas_text1.getText());
        assertEquals(ZERO,aplet.czas_text2.getText());
        assertEquals(new Color(0,0,64),aplet.czas_text1.getBackground());
    }

    @Test
    public void wyborGwiazdy() throws Exception {
        String odleglosci[]={"4.3","26.5","69.7"};
        // Each pass starts a flight first, so clicking a star must stop it and put the rocket back
        // at zero.
        for (int i=0;i<3;i++) {
            klik(START);
            czekaj(()->aplet.x_rakiety>0);
            klik(40+80*i);
            assertEquals(odleglosci[i],aplet.odleglosc_text.getText());
            assertEquals(i+3,aplet.nr_gwiazdy); // elementy[3..5]: 4,3.gif, 26,5.gif, 69,7.gif
            for (int j=0;j<3;j++) assertEquals(i==j ? 1 : 0,aplet.przesuniecie_przycisku[j+2]);
            assertFalse(aplet.tykanie);
            assertEquals(0,aplet.x_rakiety);
        }
    }

    @Test
    public void nowaOdlegloscPuszczaGwiazde() throws Exception {
        // Vega is the second star, so it is element 4 with its button offset at index 3.
        klik(120); // Wega
        enter(aplet.odleglosc_text,"10");
        assertEquals(10.0,aplet.odleglosc,0.0);
        assertEquals(1,aplet.nr_gwiazdy);
        assertEquals(0,aplet.przesuniecie_przycisku[3]);
    }

    @Test
    public void zleWartosciWracajaDoPoprzednich() throws Exception {
        // Zero, a negative number and non-numeric text are each rejected, and every field reverts
        // to its last good value.
        for (String zla : new String[]{"0","-1","abc"}) {
            enter(aplet.predkosc_text,zla);
            assertEquals("0.8",aplet.predkosc_text.getText());
            enter(aplet.przyspieszenie_text,zla);
            assertEquals("1.0",aplet.przyspieszenie_text.getText());
            enter(aplet.odleglosc_text,zla);
            assertEquals("5.0",aplet.odleglosc_text.getText());
        }
        // A speed of 1 is rejected as well.
        enter(aplet.predkosc_text,"1");
        assertEquals("0.8",aplet.predkosc_text.getText());
    }

    @Test
    public void startPoPrzylocieOdNowa() throws Exception {
        wybierz(aplet.bez_przysp);
        lot();
        // Start after arrival begins a new flight from near zero.
        klik(START);
        assertTrue(aplet.tykanie);
        assertTrue(aplet.x_rakiety<10);
        assertTrue(aplet.czas1<1);
    }

    @Test
    public void zamkniecieKonczyWatek() throws Exception {
        // The thread is captured before destroy; join waits at most 5 seconds.
        Czas watek=aplet.uplyw;
        naEdt(aplet::destroy);
        watek.join(5000);
        assertFalse(watek.isAlive());
    }

    @Test
    public void pelneMiesiaceToNastepnyRok() {
        // 1.9999 years is 23.9988 months; the last month rounds up to 12, which carries into a
        // full year.
        assertEquals("1 L, 6 M, 0 D",aplet.zmien_czas(1.5));
        assertEquals("2 L, 0 M, 0 D",aplet.zmien_czas(1.9999));
    }
}

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

/**
 * Wątek animujący rakietę: co tempo ms przesuwa ją o krok i przekazuje upływ czasu do
 * MyPanel.paint (zmiana), aż rakieta dotrze do gwiazdy.
 */
public class Czas extends Thread {
    Rakieta aplet;
    int tempo;
    int ograniczenie; // droga rakiety w pikselach

    Czas(Rakieta lokalAplet, int lokalTempo) {
        aplet=lokalAplet;
        tempo=lokalTempo;
        ograniczenie=Rakieta.ODLEGLOSC_GWIAZD-Rakieta.SZER_RAKIETY;
    }

    public void run() {
        while (true) {
            try {
                sleep(tempo);
                EventQueue.invokeAndWait(this::tik); // krok w wątku zdarzeń, razem z przyciskami
            } catch (InterruptedException | InvocationTargetException e) {}
        }
    }

    void tik() {
        // następny krok dopiero, gdy paint przejął poprzedni
        if (aplet.tykanie && !aplet.zmiana) {
            if (aplet.x_rakiety<ograniczenie) krok();
            else koniec();
            aplet.glowny.repaint();
        }
    }

    void krok() {
        // przyspieszenie w c na rok
        double a=aplet.przyspieszenie*9.81*365.25*86400/(Rakieta.c*1000);
        double v=aplet.v_biez;
        if (aplet.bez_przysp.getState()) v=aplet.predkosc;
        else if (aplet.przyspieszanie) {
            double at=a*(aplet.czas1+aplet.krok_czasu/2);
            v=at/Math.sqrt(1+at*at);
            if (v>=aplet.predkosc) {
                v=aplet.predkosc;
                aplet.przyspieszanie=false;
                aplet.odl=aplet.x_rakiety;
                aplet.cz1=aplet.czas1;
            }
        }
        else if (aplet.zwalnianie) {
            // lustro przyspieszania: prędkość osiągnięta po przebyciu pozostałej drogi r
            double r=(ograniczenie-aplet.x_rakiety-aplet.postep)*aplet.odleglosc/ograniczenie;
            v=Math.min(Math.sqrt(1-1/((1+a*r)*(1+a*r))),aplet.osiagnieta_predkosc);
        }
        aplet.v_biez=v;
        aplet.oblicz_stale();
        aplet.postep+=v/aplet.predkosc;
        if (aplet.postep>=1) {
            aplet.postep-=1;
            aplet.x_rakiety=Math.min(aplet.x_rakiety+Rakieta.KROK_RAKIETY,ograniczenie);
        }
        aplet.ognie=(aplet.ognie+1)%3;
        aplet.ognie_p=(aplet.ognie_p+1)%2;
        aplet.zmiana=true;
    }

    void koniec() {
        aplet.tykanie=false;
        aplet.przesuniecie_przycisku[0]=0;
        aplet.wcisk=true;
        if (aplet.przysp.getState()) {
            aplet.v_biez=0.0;
            aplet.oblicz_stale();
        }
    }
}

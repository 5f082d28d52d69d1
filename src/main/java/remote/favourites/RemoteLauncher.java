/*
 * Maps a remote's display label to the screen that controls it and starts that activity from the
 * stored context. Every label ending in " - Android", plus "Android TV Remote", opens
 * SanyoAndroid. The listed Roku labels open SanyoRoku. "ChromeCast" and any label matching no case
 * also fall through to SanyoAndroid. Matching is exact and case-sensitive, so a caller must spell
 * a Roku label exactly as its case to reach SanyoRoku; any other spelling quietly opens the
 * Android screen instead.
 */
package remote.favourites;

import android.content.Context;
import android.content.Intent;

import i.f.i.w.SanyoAndroid;
import i.f.i.w.SanyoRoku;

public class RemoteLauncher {
    /**
     * Used both to build each Intent and to start it, so it has to be a context that can launch
     * activities.
     */
    private Context context;

    public RemoteLauncher(Context c) {
        this.context = c;
    }

    /**
     * Switching on a null String throws NullPointerException, so a null remote fails here before
     * any activity starts.
     */
    public void openRemote(String remote) {
        switch (remote) {
            case "SONY Bravia TV - Android":
            case "Android TV Remote":
            case "TCL TV - Android":
            case "SHARP Aquos TV - Android":
            case "PHILIPS TV - Android":
            case "Arcelik TV - Android":
            case "Vestel TV - Android":
            case "KAON 4K - Android":
            case "Razor Forge TV - Android":
            case "LeEco - Android":
            case "Toshiba TV - Android":
            case "Sanyo TV - Android":
            case "Skyworth TV - Android":
            case "Westinghouse TV - Android":
            case "Thomson TV - Android":
            case "BAUHN TV - Android":
            case "Infomir MAGic Box - Android":
            case "Vodafone TV - Android":
            case "Google Nexus - Android":
            case "Xiomi Mi Box - Android":
            case "LMT TV iek\u0101rta - Android":
            case "Nvidia Shield - Android":
            case "FreeBox Mini 4K - Android":
            case "Tsuyata Stick - Android":
            case "1und1 - Android":
            case "Aconatic - Android":
            case "Aiwa TV - Android":
            case "ANAM - Android":
            case "Anker - Android":
            case "ASANZO - Android":
            case "Asus - Android":
            case "Ayonz - Android":
            case "BenQ - Android":
            case "Blaupunkt - Android":
            case "Casper - Android":
            case "CG - Android":
            case "Changhong - Android":
            case "Chimei - Android":
            case "CHiQ - Android":
            case "Condor - Android":
            case "Dijitsu - Android":
            case "Dish TV - Android":
            case "Eko - Android":
            case "Elsys - Android":
            case "Ematic - Android":
            case "ENTV - Android":
            case "EPSON - Android":
            case "ESTLA - Android":
            case "Foxcom - Android":
            case "FPT Play - Android":
            case "Funai - Android":
            case "Globe Telecom - Android":
            case "Haier - Android":
            case "Hansung - Android":
            case "Hisense - Android":
            case "HORIZON - Android":
            case "iFFalcon - Android":
            case "Infinix - Android":
            case "Iriver - Android":
            case "Itel - Android":
            case "JBL - Android":
            case "JVC - Android":
            case "KIVI - Android":
            case "KODAK - Android":
            case "Kogan - Android":
            case "KOODA - Android":
            case "Linsar - Android":
            case "Llyod - Android":
            case "LUCOMS - Android":
            case "Marcel - Android":
            case "MarQ - Android":
            case "Mediabox - Android":
            case "Micromax - Android":
            case "Motorola - Android":
            case "MyBox - Android":
            case "Nokia - Android":
            case "OnePlus - Android":
            case "Onvo TV - Android":
            case "Orange - Android":
            case "Panasonic - Android":
            case "PIXELA - Android":
            case "Polaroid - Android":
            case "PRISM Korea - Android":
            case "RCA - Android":
            case "RFL Electronics - Android":
            case "Robi Axiata - Android":
            case "Sceptre - Android":
            case "Seiki - Android":
            case "SFR - Android":
            case "SMARTEVER - Android":
            case "SONIQ Australia - Android":
            case "Syinix - Android":
            case "Telekom Malaysia - Android":
            case "Tempo - Android":
            case "theham - Android":
            case "TPV (Philips EMEA) - Android":
            case "Truvii - Android":
            case "Turbo-X - Android":
            case "UMAX - Android":
            case "Videostrong - Android":
            case "VinSmart - Android":
            case "VU Television - Android":
            case "Walton - Android":
            case "Witooth - Android":
            case "Daewoo - Android":
            case "Kalley - Android":
            case "Ecostar - Android":
            case "Coocaa - Android":
            case "Hathway - Android":
            case "HQ - Android":
            case "Konka - Android":
            case "Premier - Android":
            case "Riviera - Android":
            case "EON Smart Box - Android":
            case "B UHD - Android":
            case "Artel - Android":
            case "Metz - Android":
            case "Orient - Android":
            case "Mystery - Android":
            case "ELENBERG - Android":
            case "Prestigio - Android":
            case "TIM Vision Box - Android":
            case "Philco - Android":
            case "Hi Level - Android":
            case "Ghia - Android":
            case "Iris - Android":
            case "Sunny - Android":
            case "Nasco - Android":
            case "Caixun - Android":
            case "Prestiz - Android":
            case "Axen - Android":
            case "Noblex - Android":
            case "Indurama - Android":
            case "Sansui - Android":
            case "Stream - Android":
            case "Onida - Android":
            case "Sinotec - Android":
            case "Polytron - Android":
            case "RealMe - Android":
            case "Vitron - Android":
            case "XGIMI Technology - Android":
            case "LEONET LifeStick - Android":
                // Every Android-family label lands here and opens the same SanyoAndroid screen
                // whatever the brand; the Intent carries no extras, so the chosen label is not
                // passed on.
                Intent i = new Intent(context, SanyoAndroid.class);
                context.startActivity(i);
                // Without this break, control would fall into the Roku case and start a second
                // activity.
                break;
            // Only these exact labels reach SanyoRoku. A label that differs only in case, such as
            // "Sanyo TV - roku", matches none of them, falls to default and opens SanyoAndroid
            // instead.
            case "Roku TV Remote":
            case "TCL TV - Roku":
            case "SHARP Aquos - Roku":
            case "AOC TV - Roku":
            case "Hisense TV - Roku":
            case "Insignia TV - Roku":
            case "Haier TV - Roku":
            case "PHILIPS TV - Roku":
            case "Sanyo TV - Roku":
            case "Element TV - Roku":
            case "RCA TV - Roku":
            case "JVC TV - Roku":
            case "Magnavox TV - Roku":
            case "ATVIO - Roku":
            case "InFocus - Roku":
            case "Hitachi - Roku":
            case "Onn - Roku":
            case "Polaroid - Roku":
            case "Westinghouse TV - Roku":
            case "Roku Express + Roku Media Player":
                // As in the Android branch, no extras are added, so SanyoRoku cannot tell which of
                // these labels was chosen.
                Intent iroku = new Intent(context, SanyoRoku.class);
                context.startActivity(iroku);
                break;
            // ChromeCast shares the default branch, so it opens SanyoAndroid exactly as an unknown
            // or misspelled label does, and listing it here does not change the outcome.
            case "ChromeCast":
            default:
                Intent ichrome = new Intent(context, SanyoAndroid.class);
                context.startActivity(ichrome);
                break;
        }
    }
}

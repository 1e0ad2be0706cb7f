package com.quavelio.surlesailesdelafoi.activity;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quavelio.surlesailesdelafoi.R;
import com.quavelio.surlesailesdelafoi.helper.SafDatabase;
import com.quavelio.surlesailesdelafoi.model.Chant;
import com.quavelio.surlesailesdelafoi.provider.SafWidgetProvider;
import com.quavelio.surlesailesdelafoi.utils.Message;
import com.quavelio.surlesailesdelafoi.utils.SharedPreference;
import com.quavelio.surlesailesdelafoi.utils.Utils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.InputStream;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class DisplaySongActivity extends AppCompatActivity implements View.OnClickListener,
		MediaPlayer.OnCompletionListener, DiscreteSeekBar.OnProgressChangeListener {
	
	private String currentNumber;
	private Chant chant;
	private int numero;
	private String strNum, lowerNumber;
	private MediaPlayer mediaPlayer;
	private Menu menu;
	boolean isFavorite = false;
	private SharedPreference preference;
	
	private Intent intent;
	private Message message;
	private String texte = null;
	private SafDatabase db;
	private AssetManager am;
	private Document document;
	
	// les elements des bottomsheet
	private LinearLayout layout_btmsheet, layout_peek;
	private TextView tv_duration, tv_author, tv_composer, tv_donate;
	private ImageView iv_rewind, iv_forward, iv_previous, iv_next;
	private ToggleButton tb_play;
	private DiscreteSeekBar seekBar;
	private HtmlTextView contenu;
	/**
	 * Both values are in milliseconds as read from MediaPlayer.
	 */
	private double timeElapsed = 0, finalTime = 0;
	private BottomSheetBehavior sheetBehavior;
	
	/**
	 * Callback du tiroir du lecteur.
	 */
	BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
		@Override
		public void onStateChanged(@NonNull View view, int newState) {
		
		}
		
		@Override
		public void onSlide(@NonNull View view, float slideOffset) {
		
		}
	};
	
	//Handler to update UI timer, progress bar etc,.
	private final Handler durationHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_display_player);
		
		//Initialisation des widgets
		Toolbar toolbar = findViewById(R.id.toolbar);
		contenu = findViewById(R.id.contenu);
		
		tv_donate = findViewById(R.id.tv_donate);
		tv_donate.setTag(7);
		tv_donate.setOnClickListener(this);
		
		setSupportActionBar(toolbar);
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		
		//init elements du bottomsheet
		layout_btmsheet = findViewById(R.id.bottom_sheet);
		// BottomSheetBehavior.from throws IllegalArgumentException unless the view is a child of a
		// CoordinatorLayout with a bottom sheet behavior.
		sheetBehavior = BottomSheetBehavior.from(layout_btmsheet);
		sheetBehavior.setBottomSheetCallback(bottomSheetCallback);
		
		//obtenir une instance de la preference
		preference = SharedPreference.getInstance();
		
		// nous permet d'avoir acces aux différent dossiers d'assets.
		am = getAssets();
		
		//instanciation d'un Objet Message
		message = new Message(this);
		
		//retrieving Intent
		intent = getIntent();
		// The same extra key is written by the previous and next buttons. It carries the
		// zero-padded number used for db lookups.
		currentNumber = intent.getStringExtra("com.example.surlesailesdelafoi.EXTRA_ITEM");
		
		handleIntent(currentNumber);
	}
	
	/**
	 * obtenir le cantique et initialiser le lecteur
	 */
	private void handleIntent(String n) {
		db = SafDatabase.getInstance(this);
		
		db.open();
		//récuperer le cantique
		chant = db.getChantByNumero(n);
		//récuperer le texte déjà sauvegardé
		texte = db.getTexteByNumero(n);
		//fermer la connexion
		db.close();
		
		//supprimer les_zéros_au_debut_du_numero
		strNum = chant.getNumero();
		numero = Utils.removeLeadingCharacterToString(strNum, "0", 3);
		
		//mettre le titre de l'actionBar
		String title = numero + "- " + chant.getTitre();
		getSupportActionBar().setTitle(title);
		
		//si on a deja chargé le chant par le passé
		if(texte != null) {
			// The HTML was cached in the db on an earlier visit. Otherwise LoadLyricsTask parses the asset
			// once and stores the result for the next time.
			contenu.setHtml(texte);
		} else {
			//executer notre Tache Asynchrone qui s'occupe de recuperer le cantique pour l'afficher
			new LoadLyricsTask().execute(numero);
		}
		
		//construire le suffixe du nom de notre fichier audio en fonction du numéro
		if(strNum.length() == 3) lowerNumber = strNum;
		else lowerNumber = StringUtils.left(strNum, 3) + StringUtils.lowerCase(StringUtils.right(strNum, 1));
		
		// lowerNumber must be set before this call because initPlayer loads the raw resource "af"
		// + lowerNumber. For example "123A" becomes "af123a", since raw resource names must be
		// lowercase.
		initPlayer();
		
		// verifier si le chant en question est dans les favoris
		isFavorite = preference.isFavorite(this, chant, "favoris");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu m) {
		getMenuInflater().inflate(R.menu.menu_activity_display, m);
		menu = m;
		
		// isFavorite was set in handleIntent, which runs in onCreate, so the icon matches the
		// stored favourites.
		if(isFavorite) {
			menu.findItem(R.id.action_fav).setIcon(R.drawable.ic_action_favorite_active);
		} else {
			menu.findItem(R.id.action_fav).setIcon(R.drawable.ic_action_favorite_inactive);
		}
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch(item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
			case R.id.action_settings:
				//display settings
				Intent intent = new Intent(this, SettingsActivity.class);
				// The request code 1003 must match the check in onActivityResult.
				startActivityForResult(intent, 1003);
				break;
			case R.id.action_fav:
				// on verifie et agit en consequence
				if(isFavorite) {
					//changer l'icon par une etoile inactive.
					menu.findItem(R.id.action_fav).setIcon(R.drawable.ic_action_favorite_inactive);
					// supprimer le favoris de la shared preference
					preference.removeFavorite(this, chant, "favoris");
					message.toastLong(getString(R.string.removed_favourite));
				} else {
					//changer l'icone par une active.
					menu.findItem(R.id.action_fav).setIcon(R.drawable.ic_action_favorite_active);
					//ajouter le cantique en cours aux favoris
					preference.addFavorite(this, chant, "favoris");
					message.toastLong(getString(R.string.added_favourite));
				}
				// The flag is flipped only after the icon and the stored favourites are updated.
				// The widgets are then told to refresh.
				isFavorite = !isFavorite;
				updateWidgets();
				break;
			case R.id.action_share:
				shareSong();
				break;
		}
		return true;
	}
	
	@Override
	protected void onNewIntent(Intent i) {
		super.onNewIntent(i);
		// setIntent keeps getIntent() in step with the song now shown.
		setIntent(i);
		currentNumber = i.getStringExtra("com.example.surlesailesdelafoi.EXTRA_ITEM");
		
		handleIntent(currentNumber);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if(contenu != null) {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			// The text size is stored as a string. parseInt throws NumberFormatException if the
			// value is not numeric; the default is 14 sp.
			int size = Integer.parseInt(pref.getString("pref_text_size", "14"));
			
			contenu.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
			
			//run the method that initialize the media player
			initPlayer();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pausing keeps the position, so playback resumes where it stopped.
		pause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen rewinds to the start and cancels the timer updates.
		stop();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// 1003 is the request code passed to startActivityForResult for the settings screen. The
		// new text size is applied only when settings returns RESULT_OK.
		if(requestCode == 1003 && resultCode == Activity.RESULT_OK) {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			if(contenu != null) {
				int size = Integer.parseInt(pref.getString("pref_text_size", "14"));
				
				contenu.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// When the song was opened from the widget (extra "widget"), back opens MainActivity2 and
		// finishes this screen instead of simply closing it.
		if(intent.hasExtra("widget")) {
			// on start mainActivity
			startActivity(new Intent(this, MainActivity2.class));
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} else super.onBackPressed();
	}
	
	private class LoadLyricsTask extends AsyncTask<Integer, Integer, Element> {
		
		/**
		 * This selects the element whose id is the plain number, e.g. "#7", and returns the first
		 * match, or null when none matches.
		 */
		@Override
		protected Element doInBackground(Integer... params) {
			
			try {
				//ouverture du fichier index.html
				InputStream is = am.open("index.html");
				//convertir le InputStream en document HTML via jsoup
				document = Jsoup.parse(is, "UTF-8", "");
			} catch(Exception ex) {
				message.toastShort("Erreur de chargement");
				// L'enregistrement de notre Exception
				FirebaseCrashlytics.getInstance().recordException(ex);
				
				//fermeture de l'activité
				finish();
			}
			
			//la selection via jsoup de l'element portant le numero comme id
			return document.select("#" + params[0]).first();
		}
		
		/**
		 * A null element means no id matched the number. When one is found, its HTML is shown and
		 * written to the db, so this song skips the asset next time.
		 */
		@Override
		protected void onPostExecute(Element element) {
			//si on a pu le recuperer
			if(element != null) {
				contenu.setHtml(element.html());
				//  ouvrir la connexion
				db.open();
				//  sauvegarder le Html dans la db
				db.updateContenu(chant.getNumero(), element.html());
				//   fermer la connexion
				db.close();
			} else // sinon on effectue un affichage d'erreur
				message.toastLong("Erreur de chargement");
		}
	}
	
	public void initPlayer() {
		tv_duration = layout_btmsheet.findViewById(R.id.musicDuration);
		tv_author = layout_btmsheet.findViewById(R.id.media_author);
		tv_author.setText(chant.getAuteur());
		
		tv_composer = layout_btmsheet.findViewById(R.id.media_composer);
		tv_composer.setText(chant.getCompositeur());
		
		iv_rewind = layout_btmsheet.findViewById(R.id.media_rewind);
		iv_rewind.setTag(1);
		iv_rewind.setOnClickListener(this);
		
		tb_play = layout_btmsheet.findViewById(R.id.media_play);
		tb_play.setTag(2);
		tb_play.setOnClickListener(this);
		
		iv_forward = layout_btmsheet.findViewById(R.id.media_forward);
		iv_forward.setTag(3);
		iv_forward.setOnClickListener(this);
		
		iv_previous = layout_btmsheet.findViewById(R.id.previous_song);
		iv_previous.setTag(5);
		iv_previous.setOnClickListener(this);
		
		iv_next = layout_btmsheet.findViewById(R.id.next_song);
		iv_next.setTag(6);
		iv_next.setOnClickListener(this);
		
		layout_peek = layout_btmsheet.findViewById(R.id.layout_peek);
		layout_peek.setTag(4);
		layout_peek.setOnClickListener(this);
		
		seekBar = layout_btmsheet.findViewById(R.id.media_seekbar);
		
		// Permet de localiser le fichier audio en fonction de son nom
		int resID = getResources().getIdentifier("af" + lowerNumber, "raw", getPackageName());
		
		//  le media_player
		if(mediaPlayer != null) mediaPlayer.release();
		mediaPlayer = MediaPlayer.create(this, resID);
		// Callback #ecouteur en cas de fin de musique
		mediaPlayer.setOnCompletionListener(this);
		
		// obtention du temps total de la chanson en ms
		finalTime = mediaPlayer.getDuration();
		
		// mettre le à jour le textview
		tv_duration.setText(String.format(Locale.getDefault(), "%d:%d sec",
				TimeUnit.MILLISECONDS.toMinutes((long) finalTime), TimeUnit.MILLISECONDS.toSeconds((long) finalTime) -
						TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime)))
		);
		
		// setter la durée max de la chanson sur la seekbar
		seekBar.setMax((int) finalTime);
		seekBar.setOnProgressChangeListener(this);
	}
	
	/**
	 * The tags set in onCreate and initPlayer drive this dispatch: 1 rewind, 2 play/pause, 3
	 * forward, 4 peek area, 5 previous, 6 next, 7 donate.
	 */
	@Override
	public void onClick(View v) {
		//s'il s'agit du bouton media_rewind
		if((int) v.getTag() == 1) rewind();
			//s'il s'agit du bouton media_forward
		else if((int) v.getTag() == 3) forward();
			//s'il s'agit du togglebutton play/pause
		else if((int) v.getTag() == 2) {
			if(tb_play.isChecked()) play();
			else pause();
		}
		//s'il s'agit de layout_peek, et ouvrir/fermer la bottomsheet
		else if((int) v.getTag() == 4) {
			if(sheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
				sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
			} else sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
		} else if((int) v.getTag() == 5) { // s'il s'agit du bouton préccédent
			
			// compareTo is lexicographic, so this bound only works while numbers are zero-padded
			// to three digits. The valid range is "001" to "655", the same range AlarmReceiver
			// picks from.
			String prevNum = Utils.getPreviousStringNumber(currentNumber);
			// que le numéro de la chanson préccédente est plus grand 000.
			if(prevNum.compareTo("000") > 0) {
				Intent intent = new Intent(this, DisplaySongActivity.class);
				intent.putExtra("com.example.surlesailesdelafoi.EXTRA_ITEM", prevNum);
				startActivity(intent);
				overridePendingTransition(android.R.anim.slide_out_right, android.R.anim.fade_in);
			}
		} else if((int) v.getTag() == 6) { // s'il s'agit du bouton suivant
			
			String nextNum = Utils.getNextStringNumber(currentNumber);
			//  que le numéro de la chanson suivante est plus petit que 656
			if(nextNum.compareTo("656") < 0) {
				Intent intent = new Intent(this, DisplaySongActivity.class);
				intent.putExtra("com.example.surlesailesdelafoi.EXTRA_ITEM", nextNum);
				startActivity(intent);
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
			}
		} else if((int) v.getTag() == 7) { //donner un soutien financier.
			startActivity(new Intent(this, DonateActivity6.class));
			overridePendingTransition(android.R.anim.fade_out, android.R.anim.fade_in);
		}
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		// At the end of the track, stop() rewinds to 0, clears the timer and unchecks play, so the
		// next tap starts from the beginning.
		stop();
	}
	
	public void play() {
		mediaPlayer.start();
		timeElapsed = mediaPlayer.getCurrentPosition();
		seekBar.setProgress((int) timeElapsed);
		// The first seekbar update runs 100 ms after playback starts, then updateSeekBarTime keeps
		// repeating.
		durationHandler.postDelayed(updateSeekBarTime, 100);
	}
	
	public void pause() {
		mediaPlayer.pause();
	}
	
	public void stop() {
		// seekTo(0) is used instead of MediaPlayer.stop(), so the player stays prepared and play()
		// can call start() again without preparing it first.
		mediaPlayer.seekTo(0);
		//handler removes message
		durationHandler.removeCallbacks(updateSeekBarTime);
		//set seekBar progress to 0
		seekBar.setProgress(0);
		//defaultly the state of the play button is on pause
		tb_play.setChecked(false);
		
		// mettre le à jour le textview
		tv_duration.setText(String.format(Locale.getDefault(), "%d:%d sec",
				TimeUnit.MILLISECONDS.toMinutes((long) finalTime), TimeUnit.MILLISECONDS.toSeconds((long) finalTime) -
						TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime)))
		);
	}
	
	/**
	 * Permet d'avancer le cantique de 5 secondes
	 */
	public void forward() {
		//getting current position of song
		int currentPosition = mediaPlayer.getCurrentPosition();
		// Positions are in milliseconds, so the step is 5 × 1000 = 5000 ms, five seconds.
		mediaPlayer.seekTo(currentPosition + 5 * 1000);
		seekBar.setProgress(mediaPlayer.getCurrentPosition());
	}
	
	/**
	 * Permet de reculer le cantique de 5 secondes
	 */
	public void rewind() {
		
		//getting current position of song
		int currentPosition = mediaPlayer.getCurrentPosition();
		// This steps back 5000 ms from the current position.
		mediaPlayer.seekTo(currentPosition - 5 * 1000);
		seekBar.setProgress(mediaPlayer.getCurrentPosition());
	}
	
	/**
	 * This reschedules itself every 100 ms until stop() removes it, updating the bar and the
	 * elapsed time in milliseconds.
	 */
	private final Runnable updateSeekBarTime = new Runnable() {
		@Override
		public void run() {
			//get current position
			timeElapsed = mediaPlayer.getCurrentPosition();
			//set seekBar progress
			seekBar.setProgress((int) timeElapsed);
			
			// Seconds are not zero-padded: 65,000 ms shows as " 1:5 ".
			tv_duration.setText(String.format(Locale.getDefault(), " %d:%d ",
					TimeUnit.MILLISECONDS.toMinutes((long) timeElapsed),
					TimeUnit.MILLISECONDS.toSeconds((long) timeElapsed) -
							TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) timeElapsed))
			));
			
			//repeat yourself that again
			durationHandler.postDelayed(this, 100);
		}
	};
	
	@Override
	public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
		// Only touches by the user seek the player. The setProgress calls from updateSeekBarTime
		// come back here with fromUser false and do not seek.
		if(fromUser) mediaPlayer.seekTo(value);
	}
	
	@Override
	public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
	
	}
	
	@Override
	public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
	
	}
	
	/**
	 * cette methode nous permet de partager cantique.
	 */
	private void shareSong() {
		
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		
		//contenu du message à partager
		String message = "Sur les Ailes de la Foi " +
				"\n\n" + chant.getTitre() +
				"\n\n" + contenu.getText().toString() +
				"\nTéléchargez gratuitement : http://play.google.com/store/apps/details?id=" + getPackageName();
		
		i.putExtra(Intent.EXTRA_SUBJECT, chant.getTitre());
		i.putExtra(Intent.EXTRA_TEXT, message);
		
		//afficher la boite demandant le choix de l'application à utiliser
		startActivity(Intent.createChooser(i, "Partager le cantique via..."));
	}
	
	// mettre à jour les differents widgets
	private void updateWidgets() {
		// The intent is explicit, so this update broadcast reaches only SafWidgetProvider.
		Intent intent = new Intent(this, SafWidgetProvider.class);
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		sendBroadcast(intent);
	}
	
}

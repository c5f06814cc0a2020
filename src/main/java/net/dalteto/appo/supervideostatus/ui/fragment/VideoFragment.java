/*
 * Shows one video post from the values in its arguments bundle and lets the user play it, react to
 * it, comment on it, follow its poster, keep it as a favorite, and download or share it.
 * onCreateView reads the bundle into fields, binds views in findViews, wires handlers in
 * setListeners, prepares the interstitial in setupAds and fills the views. It then asks the server
 * for the follow state and restores the reaction stored under "reaction_" plus the video id.
 * Playback is built only when the load button is tapped, and is released in onPause, onStop or
 * onHiddenChanged depending on v.a. Share, download and favorite taps pass one gate:
 * interstitialAd.a() and shouldShowAd() decide whether the action runs at once or waits in
 * pendingAction for the c() callback set in setupAds. Downloads run in the inner DownloadTask,
 * which writes the file to external storage, records it with DownloadStore and the server, then
 * hands a content URI to the chosen app.
 */
package net.dalteto.appo.supervideostatus.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.google.android.exoplayer2.j.j;
import com.google.android.exoplayer2.j.l;
import com.google.android.exoplayer2.j.r;
import com.google.android.exoplayer2.k.v;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.w;
import com.google.android.exoplayer2.x;
import com.google.android.gms.ads.h;
import com.like.LikeButton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import net.dalteto.appo.supervideostatus.App;
import net.dalteto.appo.supervideostatus.R;
import net.dalteto.appo.supervideostatus.model.ApiResponse;
import net.dalteto.appo.supervideostatus.model.Category;
import net.dalteto.appo.supervideostatus.model.Comment;
import net.dalteto.appo.supervideostatus.model.Language;
import net.dalteto.appo.supervideostatus.model.Video;
import net.dalteto.appo.supervideostatus.adapter.CommentAdapter;
import net.dalteto.appo.supervideostatus.network.ApiClient;
import net.dalteto.appo.supervideostatus.network.VideoApi;
import net.dalteto.appo.supervideostatus.storage.AppPreferences;
import net.dalteto.appo.supervideostatus.storage.DownloadStore;
import net.dalteto.appo.supervideostatus.storage.FavoriteRepository;
import net.dalteto.appo.supervideostatus.storage.PreferenceHelper;
import net.dalteto.appo.supervideostatus.ui.FullscreenActivity;
import net.dalteto.appo.supervideostatus.ui.LoginActivity;
import net.dalteto.appo.supervideostatus.ui.PermissionActivity;
import net.dalteto.appo.supervideostatus.ui.UserActivity;

public class VideoFragment extends Fragment {

    /**
     * Keeps a second DownloadTask from starting. Every share and download path checks it before
     * creating a task. setDownloading(true) sets it from onPreExecute, and finishDownload clears
     * it through setDownloading(false). A tap that arrives while it is true does nothing and gives
     * no message.
     */
    private Boolean downloading = false;

    /**
     * Mutated in place and given to CommentAdapter in findViews. loadComments clears and refills
     * it, and postComment appends to it. Each change is followed by notifyDataSetChanged so the
     * list on screen is redrawn.
     */
    private ArrayList<Comment> commentList = new ArrayList<>();

    private List<Video> savedVideos = new ArrayList<>();

    private List<Category> relatedItems = new ArrayList<>();

    private RecyclerView commentRecycler;

    private LinearLayoutManager commentLayoutManager;

    private String language = "0";

    private Button followButton;

    private CommentAdapter commentAdapter;

    /**
     * Starts from the "comments" argument. loadComments replaces it with the size of the list the
     * server returns, and postComment adds one for each accepted comment. It feeds both count
     * labels and the comments value stored in favorite and download records.
     */
    private int commentCount = 0;
    private RelativeLayout commentSection;
    private TextView commentsCountView;
    private EditText commentInput;

    private CardView commentCard;
    private ImageView commentAddButton;
    private ProgressBar commentAddProgress;
    private ProgressBar commentListProgress;
    private ImageView emptyCommentImage;

    private LikeButton commentGifButton;
    private LinearLayout userHeader;

    private String userName,userImage;

    /**
     * Built in initPlayer from the bandwidthMeter-driven factory; releasePlayer sets it back to
     * null together with player.
     */
    private com.google.android.exoplayer2.i.c_2 trackSelector;

    /**
     * Set true in findViews. releasePlayer stores player.b() here before releasing, and initPlayer
     * passes this value to player.a() on the next player, so the value read from the old player
     * carries over to the new one.
     */
    private boolean playWhenReady;

    /**
     * Thresholds used by formatCount, filled once in the static block. It is a TreeMap so that
     * floorEntry returns the largest threshold that is not above a value.
     */
    private final static NavigableMap<Long, String> suffixMap = new TreeMap<>();

    /**
     * Created in findViews. It is shared by the track selection factory in initPlayer and by
     * dataSourceFactory, where it is passed again cast to r.
     */
    private com.google.android.exoplayer2.j.d_2 bandwidthMeter;

    /**
     * Built once in findViews with the application context. It serves both the remote source and
     * the local-file source that initPlayer creates.
     */
    private com.google.android.exoplayer2.j.f_2.a_2 dataSourceFactory;

    private x.b_2 playerBuilder;
    /**
     * Null until the load button runs initPlayer, and null again after releasePlayer.
     * releasePlayer checks for null, so a second release does nothing.
     */
    private w player;


    private SimpleExoPlayerView playerView;

    private Object source;

    /**
     * The inflated layout, kept so that findViews and initPlayer can look views up after
     * onCreateView has returned it.
     */
    private View rootView;



    /**
     * At v.a of 23 or below, both branches release the player, so any change of the hidden state
     * releases it while isAdded() holds. Above 23 this method releases nothing.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The release runs only while the fragment is attached to its host.
        if(isAdded()){
            if (!hidden && v.a <= 23) {
                releasePlayer();
            }
            if (hidden && v.a <= 23) {
                releasePlayer();
            }
        }
    }

    /**
     * Order matters here. checkPermissions runs first and may finish the host. The bundle must be
     * read before findViews, which looks for videoId among the favorites. preferences must exist
     * before applyReaction runs at the end. setupAds must run before any tap can happen, because
     * every share, download and favorite handler calls interstitialAd.a().
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // On API 23 and up without the write-storage grant, this starts PermissionActivity and
        // finishes the host. This method still goes on to build and return the view.
        checkPermissions();

        // Sends a language request whose response and failure handlers are both empty. Nothing in
        // this fragment waits on it or reads its result.
        prefetchLanguages();

        rootView = inflater.inflate(R.layout.fragment_video,container,false);

        // getArguments() must return a bundle, or the first getString call fails. Absent keys give
        // null for strings, 0 for ints and false for booleans, as Bundle defines.
        Bundle x = getArguments();
        source = x.getString("from");
        videoId = x.getInt("id");
        // Null unless the post has a local copy. When it is set, initPlayer plays that file
        // instead of the URL, and finishDownload can share it when a download run produces no
        // path.
        localPath = x.getString("local");
        title = x.getString("title");
        thumbnail = x.getString("thumbnail");
        userId = x.getInt("userid");
        userName = x.getString("user");
        userImage = x.getString("userimage");
        mediaType = x.getString("type");
        videoUrl =x.getString("video");
        imageUrl = x.getString("image");
        extension = x.getString("extension");
        // Chooses whether populateViews shows the comment section. It is also copied into favorite
        // and download records.
        commentsEnabled = x.getBoolean("comment");

        downloadCount = x.getInt("downloads");
        tags = x.getString("tags");
        reviewed = x.getBoolean("review");
        // Seeds the count labels until loadComments or postComment changes it.
        commentCount = x.getInt("comments");
        createdDate = x.getString("created");
        wowCount = x.getInt("woow");
        likeCount = x.getInt("like");
        loveCount = x.getInt("love");
        angryCount = x.getInt("angry");
        sadCount = x.getInt("sad");
        hahaCount = x.getInt("haha");

        preferences = new PreferenceHelper(getActivity().getApplicationContext());
        // Replaces the "0" default with the stored LANGUAGE_DEFAULT value.
        language = preferences.getString("LANGUAGE_DEFAULT");

        findViews();

        setListeners();

        setupAds();

        // Needs findViews to have bound every label and image it writes to.
        populateViews();

        // For a logged-in user, this disables the follow button until the server answers with the
        // current follow state.
        loadFollowState();

        // Restores the reaction stored for this video: its counter is highlighted and its button
        // set liked. A stored "none" or any unrecognised value leaves all six reset.
        applyReaction(preferences.getString("reaction_" + videoId));



        return rootView;
    }

    /**
     * Builds a new player each time the load button is tapped and attaches it to playerView. This
     * is the only place a player is created, so after releasePlayer playback stays off until the
     * next tap.
     */
    private void initPlayer(){

        playerView = (SimpleExoPlayerView) rootView.findViewById(R.id.video_view);
        playerView.requestFocus();
        playerView.setVisibility(View.VISIBLE);


        com.google.android.exoplayer2.i.a_2.a_3 videoTrackSelectionFactory =
                new com.google.android.exoplayer2.i.a_2.a_3(bandwidthMeter);
        // The track selector is made from a factory that reads the shared bandwidthMeter.
        trackSelector = new com.google.android.exoplayer2.i.c_2(videoTrackSelectionFactory);
        player= com.google.android.exoplayer2.g_2.a(getActivity(), trackSelector);
        playerView.setPlayer(player);

        // Receives the value releasePlayer kept, which is true on the first build, before any
        // media source is set.
        player.a(playWhenReady);

        com.google.android.exoplayer2.d.c_2 extractorsFactory =
                new com.google.android.exoplayer2.d.c_2();
        // The remote source is always built from videoUrl first. When localPath is set, the block
        // below replaces it.
        com.google.android.exoplayer2.g.c_2 mediaSource = new com.google.android.exoplayer2.g.c_2(Uri.parse(videoUrl),
                dataSourceFactory, extractorsFactory, null, null);

        if(localPath != null) {
            Log.v("this is path", localPath);
            // FileProvider needs a provider registered under the package name plus ".provider"
            // whose paths cover this file; otherwise getUriForFile throws
            // IllegalArgumentException. The resulting content URI is played instead of the remote
            // URL.
            Uri mUri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", new File(localPath));
            mediaSource = new com.google.android.exoplayer2.g.c_2(mUri,
                    dataSourceFactory, extractorsFactory, null, null);

        }

        // The source is set only after the player exists, is attached to the view, and has been
        // given playWhenReady.
        player.a(mediaSource);

        // Wired here rather than in setListeners, so the button acts only once a player has been
        // built. It always passes the remote videoUrl to FullscreenActivity, even when a local
        // file is playing.
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FullscreenActivity.class);
                intent.putExtra("video",videoUrl);
                startActivity(intent);
            }
        });

    }

    /**
     * Stores player.b() in playWhenReady, calls player.f(), then drops player and trackSelector. A
     * later call finds player null and returns without doing anything.
     */
    private void releasePlayer(){
        if(player != null){
            playWhenReady = player.b();
            player.f();
            player = null;
            trackSelector = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checks the grant again on every resume. A user who revokes storage access and comes back
        // is sent to PermissionActivity, and the host is finished.
        checkPermissions();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Release is split on v.a at 23: onPause() releases at or below it and onStop() above it. On any
        // device only one of the two releases the player.
        if (v.a <= 23 ) {
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Counterpart of the check in onPause(); the two conditions never hold together.
        if(v.a > 23){
            releasePlayer();
        }
    }

    //VARIABLES
    private int videoId,loveCount,angryCount,sadCount,hahaCount,
            likeCount,wowCount,downloadCount;

    /**
     * Also read from the bundle. localPath is the one that may be null by design, when no local
     * copy exists.
     */
    private String title,thumbnail,localPath,extension,
            videoUrl,imageUrl,tags,createdDate,mediaType;

    private boolean commentsEnabled,reviewed;

    /**
     * The poster's id. It is used for the follow request, the UserActivity extra, and the check
     * that hides the follow button on one's own posts.
     */
    private int userId;

    private LikeButton shareButton,favButton;

    private ImageView loadVideoButton;

    private RelativeLayout thumbnailLayout;

    private ImageView videoThumbnail,fullscreenButton;

    private LinearLayoutManager layoutManager;

    private TextView titleView,userNameView;

    private RelativeLayout mainLayout;

    private LikeButton whatsappButton,messengerButton,instagramButton,facebookButton,
            twitterButton,snapchatButton,hikeButton,downloadButton;

    private CircleImageView userAvatar;

    /**
     * Created in setupAds. Every share, download and favorite handler calls its a() before
     * deciding what to do, so setupAds must run before any of them.
     */
    private h interstitialAd;

    /**
     * Code of the action waiting for the c() callback. 5001 to 5009 are the nine share and
     * download buttons in the order setListeners wires them, and 5010 is toggleFavorite.
     */
    private int pendingAction;

    private RelativeLayout downloadProgressLayout;

    private ProgressBar downloadProgressBar;

    private TextView downloadProgressText;

    /**
     * Set by DownloadTask.downloadFile once the file is in place. finishDownload branches on
     * whether it is null.
     */
    private String downloadedPath;

    /**
     * One spinner shared by all reaction requests. Each add and remove call shows it, and its own
     * response or failure hides it.
     */
    private LinearLayout reactionsLoading;

    private TextView sadCountView,angryCountView,hahaCountView,
            likeCountView,wowCountView,loveCountView;

    private LikeButton loveButton,likeButton,wowButton,sadButton,angryButton,hahaButton;

    private ImageView commentCloseButton;

    private TextView commentBoxCountView;

    /**
     * Created in onCreateView before applyReaction reads the reaction key. postComment,
     * shouldShowAd, toggleFollow and loadFollowState each create their own PreferenceHelper
     * instead.
     */
    private PreferenceHelper preferences;

    /**
     * Fills views from the fields read in onCreateView, so it must run after findViews. Picasso
     * shows the placeholder drawable while an image loads and the same drawable if loading fails.
     */
    private void populateViews(){
        //load thumbnail
        Picasso.with(getActivity().getApplicationContext()).load(thumbnail).placeholder(R.drawable.bg_transparant)
                .error(R.drawable.bg_transparant).into(videoThumbnail);
        Picasso.with(getActivity().getApplicationContext()).load(userImage).placeholder(R.drawable.profile)
                .error(R.drawable.profile).into(userAvatar);
        //load post data
        titleView.setText(title);
        userNameView.setText(userName);
        commentsCountView.setText(""+commentCount);
        // Comments can be turned off per post; the section is then GONE and takes no space.
        if(commentsEnabled){
            commentSection.setVisibility(View.VISIBLE);
        } else {
            commentSection.setVisibility(View.GONE);
        }

        commentsCountView.setText(""+commentCount);
        // The box label joins the count and the localised "comments" word, for example "3" plus a
        // space plus that word.
        commentBoxCountView.setText(commentCount + " " + getActivity().getResources().getString(R.string.comments));
        if(commentsEnabled){
            commentSection.setVisibility(View.VISIBLE);
        } else {
            commentSection.setVisibility(View.GONE);
        }
        // Counts go through formatCount, so 1500 shows as "1.5k", 2000 as "2k" and 15000 as "15k".
        likeCountView.setText(formatCount(likeCount));
        loveCountView.setText(formatCount(loveCount));
        angryCountView.setText(formatCount(angryCount));
        hahaCountView.setText(formatCount(hahaCount));
        wowCountView.setText(formatCount(wowCount));
        sadCountView.setText(formatCount(sadCount));

    }

    /**
     * Besides binding views, this sets the favorite button from the stored favorites and prepares
     * what initPlayer needs later: playWhenReady, bandwidthMeter, dataSourceFactory and
     * playerBuilder.
     */
    private void findViews(){


        videoThumbnail = (ImageView)rootView.findViewById(R.id.image_view_video_fragement_video);
        loadVideoButton = (ImageView)rootView.findViewById(R.id.image_view_load_video_item);
        thumbnailLayout = (RelativeLayout)rootView.findViewById(R.id.relative_layout_fragement_video_thum);

        fullscreenButton = (ImageView)rootView.findViewById(R.id.exo_controller);
        reactionsLoading = (LinearLayout)rootView.findViewById(R.id.linear_layout_reactions_loading);
        downloadButton = (LikeButton)rootView.findViewById(R.id.like_button_download_fragement_video);
        facebookButton = (LikeButton)rootView.findViewById(R.id.like_button_facebook_fragement_video);
        instagramButton = (LikeButton)rootView.findViewById(R.id.like_button_instagram_fragement_video);

        downloadProgressBar = (ProgressBar)rootView.findViewById(R.id.progress_bar_fragement_video);
        downloadProgressText = (TextView)rootView.findViewById(R.id.text_view_progress_fragement_video);
        downloadProgressLayout = (RelativeLayout)rootView.findViewById(R.id.relative_layout_progress_fragement_video);

        angryButton = (LikeButton)rootView.findViewById(R.id.like_button_angry_fragement_video);
        likeButton = (LikeButton)rootView.findViewById(R.id.like_button_like_fragement_video);
        loveButton = (LikeButton)rootView.findViewById(R.id.like_button_love_fragement_video);
        sadButton = (LikeButton)rootView.findViewById(R.id.like_button_sad_fragement_video);
        wowButton = (LikeButton)rootView.findViewById(R.id.like_button_woow_fragement_video);
        hahaButton = (LikeButton)rootView.findViewById(R.id.like_button_haha_fragement_video);

        sadCountView = (TextView)rootView.findViewById(R.id.text_view_sad_fragement_video);
        angryCountView = (TextView)rootView.findViewById(R.id.text_view_angry_fragement_video);
        hahaCountView = (TextView)rootView.findViewById(R.id.text_view_haha_fragement_video);
        loveCountView = (TextView)rootView.findViewById(R.id.text_view_love_fragement_video);
        likeCountView = (TextView)rootView.findViewById(R.id.text_view_like_fragement_video);
        wowCountView = (TextView)rootView.findViewById(R.id.text_view_woow_fragement_video);

        commentCloseButton = (ImageView)rootView.findViewById(R.id.image_view_comment_box_close);
        commentBoxCountView = (TextView)rootView.findViewById(R.id.text_view_comment_box_count);

        mainLayout = (RelativeLayout)rootView.findViewById(R.id.relative_layout_main);
        whatsappButton = (LikeButton)rootView.findViewById(R.id.like_button_whatsapp_fragement_video);
        messengerButton = (LikeButton)rootView.findViewById(R.id.like_button_messenger_fragement_video);

        twitterButton = (LikeButton)rootView.findViewById(R.id.like_button_twitter_fragement_video);
        snapchatButton = (LikeButton)rootView.findViewById(R.id.like_button_snapshat_fragement_video);
        hikeButton = (LikeButton)rootView.findViewById(R.id.like_button_hike_fragement_video);
        favButton = (LikeButton)rootView.findViewById(R.id.like_button_fav_fragement_video);
        shareButton = (LikeButton)rootView.findViewById(R.id.like_botton_share_fragement_video);

        userNameView = (TextView)rootView.findViewById(R.id.text_view_fragement_video_name_user);
        titleView = (TextView)rootView.findViewById(R.id.text_view_fragement_video_title);
        userAvatar = (CircleImageView)rootView.findViewById(R.id.circle_image_view_fragement_video_user);

        layoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        commentLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);

        commentsCountView = (TextView)rootView.findViewById(R.id.text_view_wallpaper_comments_count);
        commentSection = (RelativeLayout)rootView.findViewById(R.id.relative_layout_comment_section);

        commentInput = (EditText)rootView.findViewById(R.id.edit_text_comment_add);
        commentAddProgress = (ProgressBar)rootView.findViewById(R.id.progress_bar_comment_add);
        commentListProgress = (ProgressBar)rootView.findViewById(R.id.progress_bar_comment_list);
        commentAddButton = (ImageView)rootView.findViewById(R.id.image_button_comment_add);
        commentRecycler = (RecyclerView)rootView.findViewById(R.id.recycle_view_comment);

        // The adapter is given commentList itself. loadComments and postComment change that list
        // and then call notifyDataSetChanged.
        commentAdapter = new CommentAdapter(commentList,getActivity().getApplication());

        // Declares that item changes do not resize the RecyclerView itself.
        commentRecycler.setHasFixedSize(true);
        commentRecycler.setAdapter(commentAdapter);
        commentRecycler.setLayoutManager(commentLayoutManager);

        emptyCommentImage = (ImageView)rootView.findViewById(R.id.imageView_empty_comment);
        commentGifButton = (LikeButton)rootView.findViewById(R.id.like_botton_comment_activity_gif);
        commentCard = (CardView)rootView.findViewById(R.id.card_view_wallpaper_comments);

        // Starts disabled. CommentTextWatcher enables it once the input holds text that is not
        // blank.
        commentAddButton.setEnabled(false);

        followButton = (Button)rootView.findViewById(R.id.button_follow_user_activity);

        userHeader = (LinearLayout)rootView.findViewById(R.id.relative_layout_dialog_top);

        // Read once at creation. Favorites changed elsewhere while this fragment is open are not
        // reflected in the button until it is created again.
        List<Video> favorites = new FavoriteRepository(getActivity().getApplicationContext()).getFavorites();
        Boolean isFav = false;

        // A null list from the repository is treated as an empty one.
        if(favorites == null){
            favorites = new ArrayList<>();
        }
        // The loop does not stop at the first match; any entry with this id marks the post as a
        // favorite.
        for(int i = 0; i < favorites.size(); i++){
            if(favorites.get(i).getId().equals(videoId)){
                isFav = true;
            }
        }
        if(!isFav){
            favButton.setLiked(false);
        } else {
            favButton.setLiked(true);
        }

        // The first player built starts with true, until releasePlayer stores a value read from a
        // player.
        playWhenReady = true;
        bandwidthMeter = new j();
        // The second argument comes from v.a with the application context and the
        // "mediaPlayerSample" string. The same bandwidthMeter instance is passed again, cast to r.
        dataSourceFactory =
                new l(getActivity().getApplicationContext(), v.a(getActivity().getApplicationContext(),
                        "mediaPlayerSample"), (r) bandwidthMeter);
        playerBuilder = new x.b_2();
        fullscreenButton = (ImageView)rootView.findViewById(R.id.exo_controller);


    }

    private void setListeners(){

        // Hides the thumbnail overlay and builds the player. Every tap builds a fresh player
        // through initPlayer.
        loadVideoButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        thumbnailLayout.setVisibility(View.GONE);
                        initPlayer();
                    }
                }
        );

        loadVideoButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        thumbnailLayout.setVisibility(View.GONE);
                        initPlayer();
                    }
                }
        );

        // a() sends the add request, which first withdraws the stored reaction and highlights
        // "like" only when the server answers. b() sends the remove request, resets all six
        // highlights and stores "none" at once, without waiting for the server.
        likeButton.setOnLikeListener(new com.like.d_2() {
            @Override
            public void a(LikeButton likeButton) {
                addLike(videoId);

            }

            @Override
            public void b(LikeButton likeButton) {
                removeLike(videoId);
                // "none" matches no branch in applyReaction, so that call only resets. The key is
                // written on the next line.
                applyReaction("none");
                preferences.putString("reaction_"+videoId,"none");
            }
        });

        // Same pattern as the like button, using the love add and remove calls and the "love" key.
        loveButton.setOnLikeListener(new com.like.d_2() {
            @Override
            public void a(LikeButton likeButton) {
                addLove(videoId);
            }

            @Override
            public void b(LikeButton likeButton) {
                removeLove(videoId);
                applyReaction("none");
                preferences.putString("reaction_"+videoId,"none");

            }
        });

        // Same pattern again. The stored value for this reaction is spelled "woow", matching
        // applyReaction and removeReaction.
        wowButton.setOnLikeListener(new com.like.d_2() {
            @Override
            public void a(LikeButton likeButton) {
                addWow(videoId);
            }

            @Override
            public void b(LikeButton likeButton) {
                removeWow(videoId);
                applyReaction("none");
                preferences.putString("reaction_"+videoId,"none");
            }
        });

        // Same pattern, using the angry calls.
        angryButton.setOnLikeListener(new com.like.d_2() {
            @Override
            public void a(LikeButton likeButton) {
                addAngry(videoId);
            }

            @Override
            public void b(LikeButton likeButton) {
                removeAngry(videoId);
                applyReaction("none");
                preferences.putString("reaction_"+videoId,"none");
            }
        });

        // Same pattern, using the sad calls.
        sadButton.setOnLikeListener(new com.like.d_2() {
            @Override
            public void a(LikeButton likeButton) {
                addSad(videoId);
            }

            @Override
            public void b(LikeButton likeButton) {
                removeSad(videoId);
                applyReaction("none");
                preferences.putString("reaction_"+videoId,"none");
            }
        });

        // Same pattern, using the haha calls.
        hahaButton.setOnLikeListener(new com.like.d_2() {
            @Override
            public void a(LikeButton likeButton) {
                addHaha(videoId);
            }

            @Override
            public void b(LikeButton likeButton) {
                removeHaha(videoId);
                applyReaction("none");
                preferences.putString("reaction_"+videoId,"none");
            }
        });

        // Closes the comment card, or opens it if it is hidden. Each toggle also reloads the
        // comments.
        commentCloseButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleCommentBox();
                    }
                }
        );

        // toggleFollow sends guests to LoginActivity; for a logged-in user it asks the server to
        // flip the follow state.
        followButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleFollow();
                    }
                }
        );

        // Opens UserActivity for the poster, passing the id, name and image taken from the
        // arguments.
        userHeader.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mIntent = new Intent(getActivity(), UserActivity.class);
                        mIntent.putExtra("id",userId);
                        mIntent.putExtra("name",userName);
                        mIntent.putExtra("image",userImage);
                        startActivity(mIntent);

                    }
                }
        );

        // Runs when the button's animation ends. The liked state is cleared so the button can fire
        // again. shouldShowAd is asked only when interstitialAd.a() is true. If both agree,
        // interstitialAd.b() is called and the download waits in pendingAction for c(). Otherwise
        // the download starts at once, unless one is already running, in which case the tap is
        // dropped.
        whatsappButton.setOnAnimationEndListener(new com.like.c_2() {
            @Override
            public void a(LikeButton likeButton) {
                whatsappButton.setLiked(false);
                if(interstitialAd.a()) {
                    if (shouldShowAd()) {
                        interstitialAd.b();
                        pendingAction = 5001;
                    } else {
                        if (!downloading) {
                            if (Build.VERSION.SDK_INT >= 11) {
                                // Parameters, in order: the URL, the title used in the file name,
                                // the extension, an int mode, and the target package that
                                // finishDownload switches on. With the thread-pool executor the
                                // task runs beside other AsyncTasks instead of queueing on the
                                // serial executor.
                                new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoUrl, title, extension, 0, "com.whatsapp");
                            } else {
                                new DownloadTask().execute(AsyncTask.THREAD_POOL_EXECUTOR, videoUrl, title, extension, 0, "com.whatsapp");
                            }
                        }
                    }
                } else {
                    if (!downloading) {
                        if (Build.VERSION.SDK_INT >= 11) {
                            new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoUrl, title, extension, 0, "com.whatsapp");
                        } else {
                            new DownloadTask().execute(AsyncTask.THREAD_POOL_EXECUTOR, videoUrl, title, extension, 0, "com.whatsapp");
                        }
                    }
                }
            }
        });

        whatsappButton.setOnAnimationEndListener(new com.like.c_2() {
            @Override
            public void a(LikeButton likeButton) {
                Log.e("DOWNLOAD","onAnimationEnd: " + videoUrl +  "      " + title   + "     " + extension);
                whatsappButton.setLiked(false);
                if(interstitialAd.a()) {
                    if (shouldShowAd()) {
                        interstitialAd.b();
                        pendingAction = 5001;
                    } else {
                        if (!downloading) {
                            if (Build.VERSION.SDK_INT >= 11) {
                                new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoUrl, title, extension, 0, "com.whatsapp");
                            } else {
                                new DownloadTask().execute(AsyncTask.THREAD_POOL_EXECUTOR, videoUrl, title, extension, 0, "com.whatsapp");
                            }
                        }
                    }
                } else {
                    if (!downloading) {
                        if (Build.VERSION.SDK_INT >= 11) {
                            new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoUrl, title, extension, 0, "com.whatsapp");
                        } else {
                            new DownloadTask().execute(AsyncTask.THREAD_POOL_EXECUTOR, videoUrl, title, extension, 0, "com.whatsapp");
                        }
                    }
                }
            }
        });

        // Same gate as the other share buttons. Its waiting code is 5002, and finishDownload sends
        // the file to shareToMessenger.
        messengerButton.setOnAnimationEndListener(new com.like.c_2() {
            @Override
            public void a(LikeButton likeButton) {
                messengerButton.setLiked(false);
                if(interstitialAd.a()) {
                    if (shouldShowAd()) {
                        interstitialAd.b();
                        pendingAction = 5002;
                    } else {
                        if (!downloading) {
                            if (Build.VERSION.SDK_INT >= 11) {
                                new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoUrl, title, extension, 0, "com.facebook.orca");
                            } else {
                                new DownloadTask().execute(videoUrl, title, extension, 0, "com.facebook.orca");
                            }
                        }
                    }
                } else {
                    if (!downloading) {
                        if (Build.VERSION.SDK_INT >= 11) {
                            new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoUrl, title, extension, 0, "com.facebook.orca");
                        } else {
                            new DownloadTask().execute(videoUrl, title, extension, 0, "com.facebook.orca");
                        }
                    }
                }
            }
        });

        // Waiting code 5003; the file goes to shareToFacebook.
        facebookButton.setOnAnimationEndListener(new com.like.c_2() {
            @Override
            public void a(LikeButton likeButton) {
                facebookButton.setLiked(false);
                if(interstitialAd.a()) {
                    if (shouldShowAd()) {
                        interstitialAd.b();
                        pendingAction = 5003;

                    } else {
                        if (!downloading) {
                            if (Build.VERSION.SDK_INT >= 11) {
                                new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoUrl, title, extension, 0, "com.facebook.katana");
                            } else {
                                new DownloadTask().execute(videoUrl, title, extension, 0, "com.facebook.katana");
                            }
                        }
                    }
                } else {
                    if (!downloading) {
                        if (Build.VERSION.SDK_INT >= 11) {
                            new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoUrl, title, extension, 0, "com.facebook.katana");
                        } else {
                            new DownloadTask().execute(videoUrl, title, extension, 0, "com.facebook.katana");
                        }
                    }
                }
            }
        });

        // Waiting code 5004; the file goes to shareToInstagram.
        instagramButton.setOnAnimationEndListener(new com.like.c_2() {
            @Override
            public void a(LikeButton likeButton) {
                instagramButton.setLiked(false);
                if(interstitialAd.a()) {
                    if (shouldShowAd()) {
                        interstitialAd.b();
                        pendingAction = 5004;
                    } else {
                        if (!downloading) {
                            if (Build.VERSION.SDK_INT >= 11) {
                                new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoUrl, title, extension, 0, "com.instagram.android");
                            } else {
                                new DownloadTask().execute(videoUrl, title, extension, 0, "com.instagram.android");
                            }
                        }
                    }
                } else {
                    if (!downloading) {
                        if (Build.VERSION.SDK_INT >= 11) {
                            new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoUrl, title, extension, 0, "com.instagram.android");
                        } else {
                            new DownloadTask().execute(videoUrl, title, extension, 0, "com.instagram.android");
                        }
                    }
                }
            }
        });

        // Waiting code 5005; the file goes to shareToTwitter.
        twitterButton.setOnAnimationEndListener(new com.like.c_2() {
            @Override
            public void a(LikeButton likeButton) {
                twitterButton.setLiked(false);
                if(interstitialAd.a()) {
                    if (shouldShowAd()) {
                        interstitialAd.b();
                        pendingAction = 5005;
                    } else {
                        if (!downloading) {
                            if (Build.VERSION.SDK_INT >= 11) {
                                new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoUrl, title, extension, 0, "com.twitter.android");
                            } else {
                                new DownloadTask().execute(videoUrl, title, extension, 0, "com.twitter.android");
                            }
                        }
                    }
                } else {
                    if (!downloading) {
                        if (Build.VERSION.SDK_INT >= 11) {
                            new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoUrl, title, extension, 0, "com.twitter.android");
                        } else {
                            new DownloadTask().execute(videoUrl, title, extension, 0, "com.twitter.android");
                        }
                    }
                }
            }
        });

        // Waiting code 5006. The "com.android.all" value only serves as a key for finishDownload,
        // which routes it to shareChooser, and that method sets no package on the intent.
        shareButton.setOnAnimationEndListener(new com.like.c_2() {
            @Override
            public void a(LikeButton likeButton) {
                shareButton.setLiked(false);
                if(interstitialAd.a()) {
                    if (shouldShowAd()) {
                        interstitialAd.b();
                        pendingAction = 5006;
                    } else {
                        if (!downloading) {
                            if (Build.VERSION.SDK_INT >= 11) {
                                new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoUrl, title, extension, 0, "com.android.all");
                            } else {
                                new DownloadTask().execute(videoUrl, title, extension, 0, "com.android.all");
                            }
                        }
                    }
                } else {
                    if (!downloading) {
                        if (Build.VERSION.SDK_INT >= 11) {
                            new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoUrl, title, extension, 0, "com.android.all");
                        } else {
                            new DownloadTask().execute(videoUrl, title, extension, 0, "com.android.all");
                        }
                    }
                }
            }
        });

        // Waiting code 5007. finishDownload routes "com.android.download" to showDownloadedToast,
        // so the file is saved and recorded but not sent to any app.
        downloadButton.setOnAnimationEndListener(new com.like.c_2() {
            @Override
            public void a(LikeButton likeButton) {
                downloadButton.setLiked(false);
                if(interstitialAd.a()) {
                    if (shouldShowAd()) {
                        interstitialAd.b();
                        pendingAction = 5007;
                    } else {
                        if (!downloading) {
                            if (Build.VERSION.SDK_INT >= 11) {
                                new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoUrl, title, extension, 0, "com.android.download");
                            } else {
                                new DownloadTask().execute(videoUrl, title, extension, 0, "com.android.download");
                            }

                        }
                    }
                } else {
                    if (!downloading) {
                        if (Build.VERSION.SDK_INT >= 11) {
                            new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoUrl, title, extension, 0, "com.android.download");
                        } else {
                            new DownloadTask().execute(videoUrl, title, extension, 0, "com.android.download");
                        }

                    }
                }
            }
        });

        // Waiting code 5008; the file goes to shareToHike.
        hikeButton.setOnAnimationEndListener(new com.like.c_2() {
            @Override
            public void a(LikeButton likeButton) {
                hikeButton.setLiked(false);
                if(interstitialAd.a()) {
                    if (shouldShowAd()) {
                        interstitialAd.b();
                        pendingAction = 5008;
                    } else {
                        if (!downloading) {
                            if (Build.VERSION.SDK_INT >= 11) {
                                new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoUrl, title, extension, 0, "com.bsb.hike");
                            } else {
                                new DownloadTask().execute(videoUrl, title, extension, 0, "com.bsb.hike");
                            }
                        }
                    }
                } else {
                    if (!downloading) {
                        if (Build.VERSION.SDK_INT >= 11) {
                            new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoUrl, title, extension, 0, "com.bsb.hike");
                        } else {
                            new DownloadTask().execute(videoUrl, title, extension, 0, "com.bsb.hike");
                        }
                    }
                }
            }
        });

        // Waiting code 5009; the file goes to shareToSnapchat.
        snapchatButton.setOnAnimationEndListener(new com.like.c_2() {
            @Override
            public void a(LikeButton likeButton) {
                snapchatButton.setLiked(false);
                if(interstitialAd.a()) {
                    if (shouldShowAd()) {
                        interstitialAd.b();
                        pendingAction = 5009;
                    } else {
                        if (!downloading) {
                            if (Build.VERSION.SDK_INT >= 11) {
                                new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoUrl, title, extension, 0, "com.snapchat.android");
                            } else {
                                new DownloadTask().execute(videoUrl, title, extension, 0, "com.snapchat.android");
                            }
                        }
                    }
                } else {
                    if (!downloading) {
                        if (Build.VERSION.SDK_INT >= 11) {
                            new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoUrl, title, extension, 0, "com.snapchat.android");
                        } else {
                            new DownloadTask().execute(videoUrl, title, extension, 0, "com.snapchat.android");
                        }
                    }
                }
            }
        });

        // a() and b() both call toggleFavorite. That method reads the stored favorites to decide,
        // so the result depends on the store, not on which callback fired. When the ad path is
        // taken, the toggle waits for c() under code 5010.
        favButton.setOnLikeListener(new com.like.d_2() {
            @Override
            public void a(LikeButton likeButton) {
                if(interstitialAd.a()) {
                    if (shouldShowAd()) {
                        interstitialAd.b();
                        pendingAction = 5010;
                    } else {
                        toggleFavorite();
                    }
                } else {
                    toggleFavorite();
                }

            }

            @Override
            public void b(LikeButton likeButton) {
                if(interstitialAd.a()) {
                    if (shouldShowAd()) {
                        interstitialAd.b();
                        pendingAction = 5010;
                    } else {
                        toggleFavorite();
                    }
                } else {
                    toggleFavorite();
                }

            }
        });

        // The button is enabled only while validateCommentInput sees text that is not blank, so
        // postComment is not reached with an empty input from here.
        commentAddButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        postComment();
                    }
                }
        );

        // The watcher is given the input view so it can check the id it was attached to.
        commentInput.addTextChangedListener(new CommentTextWatcher(commentInput));

        // Both callbacks clear the liked state so the button acts as a plain tap, then toggle the
        // comment card.
        commentGifButton.setOnLikeListener(
                new com.like.d_2() {
                    @Override
                    public void a(LikeButton likeButton) {
                        commentGifButton.setLiked(false);
                        toggleCommentBox();
                    }

                    @Override
                    public void b(LikeButton likeButton) {
                        commentGifButton.setLiked(false);
                        toggleCommentBox();
                    }
                }
        );
    }

    /**
     * Enables the add button only for text that is non-empty after trim. For example, "   " keeps
     * it disabled, while " hi " enables it and is posted with its spaces kept.
     */
    private boolean validateCommentInput(){
        if(commentInput.getText().toString().trim().isEmpty()) {
            commentAddButton.setEnabled(false);
            return false;
        } else {
            commentAddButton.setEnabled(true);
        }
        return  true;
    }

    /**
     * Shows the spinner and hides the list and the empty image, then fetches this video's
     * comments. A successful response replaces commentList entirely and sets commentCount to the
     * number returned, overwriting the count passed in the arguments.
     */
    public void loadComments(){
        commentListProgress.setVisibility(View.VISIBLE);
        commentRecycler.setVisibility(View.GONE);
        emptyCommentImage.setVisibility(View.GONE);
        ApiClient.getInstance().create(VideoApi.class).getComments(videoId).enqueue(new retrofit2.Callback<List<Comment>>() {
            @Override
            public void onResponse(retrofit2.Call<List<Comment>> call, retrofit2.Response<List<Comment>> response) {
                // A refused request keeps the list as it was; a successful one sets these below.
                commentListProgress.setVisibility(View.GONE);
                commentRecycler.setVisibility(View.VISIBLE);
                if(response.isSuccessful()){
                    commentList.clear();
                    commentCount = response.body().size();
                    commentsCountView.setText(""+commentCount);
                    commentBoxCountView.setText(commentCount + " " + getActivity().getResources().getString(R.string.comments));
                    // An empty list shows the empty-state image and hides the list. Otherwise the
                    // list is shown and the adapter is told to redraw.
                    if (response.body().size() != 0) {
                        for (int i = 0; i < response.body().size(); i++) {

                            commentList.add(response.body().get(i));
                        }
                        commentAdapter.notifyDataSetChanged();
                        commentListProgress.setVisibility(View.GONE);
                        commentRecycler.setVisibility(View.VISIBLE);
                        emptyCommentImage.setVisibility(View.GONE);
                    } else {
                        commentListProgress.setVisibility(View.GONE);
                        commentRecycler.setVisibility(View.GONE);
                        emptyCommentImage.setVisibility(View.VISIBLE);
                    }
                }
                // Turns off nested scrolling for the list after every response, successful or not.
                commentRecycler.setNestedScrollingEnabled(false);


            }

            @Override
            public void onFailure(retrofit2.Call<List<Comment>> call, Throwable t) {
                // On failure the spinner goes away and the list is shown with whatever it held
                // before.
                commentListProgress.setVisibility(View.GONE);
                commentRecycler.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Reloads comments on every toggle, including when the card is being closed. A visible card
     * slides down and becomes GONE only when the animation ends, so it stays visible during the
     * slide. A hidden card becomes VISIBLE as slide_up starts.
     */
    public void toggleCommentBox(){
        loadComments();

        if(commentCard.getVisibility() == View.VISIBLE){

            Animation a = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),R.anim.slide_down);
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    commentCard.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            commentCard.startAnimation(a);

        } else {

            Animation a = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),R.anim.slide_up);
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    commentCard.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            commentCard.startAnimation(a);
        }
    }

    /**
     * Reads the stored favorites. If none has this id, it appends a Video built from the
     * fragment's fields; otherwise it writes the list back without every entry carrying this id.
     * The whole list is saved each time, and the favorite button's state is not read here.
     */
    public void toggleFavorite(){

        FavoriteRepository repository = new FavoriteRepository(getActivity().getApplicationContext());
        List<Video> videos = repository.getFavorites();
        Boolean isFavorite = false;

        if(videos == null){
            videos = new ArrayList<>();
        }

        for(int i = 0; i < videos.size(); i++){
            if(videos.get(i).getId().equals(videoId)){
                isFavorite = true;
            }
        }

        if(!isFavorite){
            List<Video> fav = new ArrayList<>();
            for(int i = 0; i < videos.size(); i++){
                fav.add(videos.get(i));
            }
            // The record is a snapshot: counts and fields are copied as they are now, and later
            // reaction changes on this screen do not update it.
            Video f = new Video();
            f.setId(videoId);
            f.setTitle(title);
            f.setDownloads(downloadCount);
            f.setThumbnail(thumbnail);
            f.setVideo(videoUrl);
            f.setImage(imageUrl);
            f.setUserid(userId);
            f.setUser(userName);
            f.setTags(tags);
            f.setReview(reviewed);
            f.setUserimage(userImage);
            f.setComments(commentCount);
            f.setComment(commentsEnabled);
            f.setCreated(createdDate);
            f.setDownloads(downloadCount);

            f.setExtension(extension);
            f.setType(mediaType);
            f.setLike(likeCount);
            f.setLove(loveCount);
            f.setAngry(angryCount);
            f.setSad(sadCount);
            f.setHaha(hahaCount);
            f.setWoow(wowCount);

            fav.add(f);
            repository.saveFavorites(fav);

        } else {
            // Filtering keeps only entries with other ids, so duplicates of this id are all
            // removed in one toggle.
            List<Video> fav = new ArrayList<>();
            for(int i = 0; i < videos.size(); i++){
                if(!videos.get(i).getId().equals(videoId)){
                    fav.add(videos.get(i));
                }
            }
            repository.saveFavorites(fav);
        }

    }

    /**
     * Adds a download record with local set to path, unless a record with this id already exists.
     * An existing record is left as it is, so its local path is not updated. Called from
     * finishDownload each time a run sets downloadedPath.
     */
    public void saveDownload(String path){
        DownloadStore repository = new DownloadStore(getActivity().getApplicationContext());
        List<Video> videos = repository.getDownloads();
        Boolean alreadySaved = false;

        if(videos == null){
            videos = new ArrayList<>();
        }

        for(int i = 0; i < videos.size(); i++){
            if(videos.get(i).getId().equals(videoId)){
                alreadySaved = true;
            }
        }

        if(!alreadySaved){
            List<Video> downloads = new ArrayList<>();
            for(int i = 0; i < videos.size(); i++){
                downloads.add(videos.get(i));
            }
            Video f = new Video();
            f.setId(videoId);
            f.setTitle(title);
            f.setDownloads(downloadCount);
            f.setThumbnail(thumbnail);
            f.setVideo(videoUrl);
            f.setImage(imageUrl);
            f.setUser(userName);
            f.setUserid(userId);
            f.setTags(tags);
            f.setReview(reviewed);
            f.setUserimage(userImage);
            f.setComments(commentCount);
            f.setComment(commentsEnabled);
            f.setCreated(createdDate);
            f.setDownloads(downloadCount);

            f.setExtension(extension);
            f.setType(mediaType);
            f.setLike(likeCount);
            f.setLove(loveCount);
            f.setAngry(angryCount);
            f.setSad(sadCount);
            f.setHaha(hahaCount);
            f.setWoow(wowCount);
            // local is the only field here that a favorite record does not get.
            f.setLocal(path);

            downloads.add(f);
            repository.saveDownloads(downloads);

        }


    }

    /**
     * On API 23 and up, a missing write-storage grant sends the user to PermissionActivity and
     * finishes the host. Both inner branches do the same thing, so only the write-storage check
     * decides. It runs at creation and again in onResume().
     */
    public void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CONTACTS)) {
                    Intent intent = new Intent(getActivity().getApplicationContext(),PermissionActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
                    getActivity().finish();
                } else {
                    Intent intent = new Intent(getActivity().getApplicationContext(),PermissionActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
                    getActivity().finish();
                }
            }
        }
    }

    /**
     * Builds a default ad request and passes it to interstitialAd.a. Called once from setupAds and
     * again at the end of every c() callback.
     */
    private void loadAd(){
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        interstitialAd.a(adRequest);
    }

    /**
     * Creates interstitialAd, gives it the interstitial id from AppPreferences, registers the
     * callback whose c() runs the waiting action, and loads the first request.
     */
    private void setupAds(){
        interstitialAd = new h(getActivity());
        interstitialAd.a(AppPreferences.getInstance().getInterstitialAdId());
        interstitialAd.a(new com.google.android.gms.ads.a_2(){
            @Override
            public void c() {

                // Each case repeats the immediate branch of its button, including the downloading
                // check. An action that waited while a download was running is therefore dropped
                // if that download is still running.
                switch(pendingAction){

                    case 5001:
                        if (!downloading) {
                            if (Build.VERSION.SDK_INT >= 11) {
                                new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoUrl, title, extension, 0, "com.whatsapp");
                            } else {
                                new DownloadTask().execute(AsyncTask.THREAD_POOL_EXECUTOR, videoUrl, title, extension, 0, "com.whatsapp");
                            }
                        }
                        break;

                    case 5002:
                        if (!downloading) {
                            if (Build.VERSION.SDK_INT >= 11) {
                                new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoUrl, title, extension, 0, "com.facebook.orca");
                            } else {
                                new DownloadTask().execute(videoUrl, title, extension, 0, "com.facebook.orca");
                            }
                        }
                        break;


                    case 5003:

                        if (!downloading) {
                            if (Build.VERSION.SDK_INT >= 11) {
                                new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoUrl, title, extension, 0, "com.facebook.katana");
                            } else {
                                new DownloadTask().execute(videoUrl, title, extension, 0, "com.facebook.katana");
                            }
                        }
                        break;


                    case 5004:
                        if (!downloading) {
                            if (Build.VERSION.SDK_INT >= 11) {
                                new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoUrl, title, extension, 0, "com.instagram.android");
                            } else {
                                new DownloadTask().execute(videoUrl, title, extension, 0, "com.instagram.android");
                            }
                        }
                        break;

                    case 5005:
                        if (!downloading) {
                            if (Build.VERSION.SDK_INT >= 11) {
                                new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoUrl, title, extension, 0, "com.twitter.android");
                            } else {
                                new DownloadTask().execute(videoUrl, title, extension, 0, "com.twitter.android");
                            }
                        }
                        break;

                    case 5006:
                        if (!downloading) {
                            if (Build.VERSION.SDK_INT >= 11) {
                                new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoUrl, title, extension, 0, "com.android.all");
                            } else {
                                new DownloadTask().execute(videoUrl, title, extension, 0, "com.android.all");
                            }
                        }
                        break;

                    case 5007:
                        if (!downloading) {
                            if (Build.VERSION.SDK_INT >= 11) {
                                new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoUrl, title, extension, 0, "com.android.download");
                            } else {
                                new DownloadTask().execute(videoUrl, title, extension, 0, "com.android.download");
                            }

                        }
                        break;

                    case 5008:
                        if (!downloading) {
                            if (Build.VERSION.SDK_INT >= 11) {
                                new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoUrl, title, extension, 0, "com.bsb.hike");
                            } else {
                                new DownloadTask().execute(videoUrl, title, extension, 0, "com.bsb.hike");
                            }
                        }
                        break;

                    case 5009:
                        if (!downloading) {
                            if (Build.VERSION.SDK_INT >= 11) {
                                new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoUrl, title, extension, 0, "com.snapchat.android");
                            } else {
                                new DownloadTask().execute(videoUrl, title, extension, 0, "com.snapchat.android");
                            }
                        }
                        break;

                    // Same toggle as a direct favorite tap; it reads the store again, so it
                    // reflects the state at the time c() runs.
                    case 5010:
                        toggleFavorite();
                        break;

                }

                // A new request is loaded after every c(), whatever pendingAction held.
                loadAd();
            }
        });
        loadAd();
    }

    /**
     * Decides whether a gated action waits for an ad. It has a side effect: it stores the current
     * time whenever it returns true, and also on its very first call. The share and favorite
     * handlers consult it only after interstitialAd.a() is true.
     */
    public boolean shouldShowAd(){
        PreferenceHelper pref = new PreferenceHelper(getActivity().getApplicationContext());

        // Any SUBSCRIBED value other than "FALSE" means no ad.
        if(!pref.getString("SUBSCRIBED").equals("FALSE")){
            return false;
        } else {

            Calendar cal = Calendar.getInstance();
            // Local time to the second, in the same pattern used below to parse the stored value
            // back.
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime());

            // The first check only stores the time and returns false, so the first gated action
            // runs without an ad.
            if(pref.getString("LAST_DATE_ADS").equals("")) {
                pref.putString("LAST_DATE_ADS", date);
            } else {
                String dateString = pref.getString("LAST_DATE_ADS");
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date2 = null;
                try {
                    date2 = format.parse(dateString);
                    System.out.println(date2);

                    Date CurrentDate = new Date();
                    long diff = CurrentDate.getTime() - date2.getTime();

                    long seconds = diff / 1000;
                    // The seconds since the stored time must exceed the AD_MOB_TIME resource, read
                    // as an int. For example, if it held 60: a time stored 90 s ago returns true
                    // and stores now, while 30 s ago returns false and keeps the old time, so the
                    // interval counts from the last approval.
                    if(seconds > Integer.parseInt(getResources().getString(R.string.AD_MOB_TIME))){
                        pref.putString("LAST_DATE_ADS", date);
                        return true;
                    }

                } catch (ParseException e) {
                    // A stored time that cannot be parsed is logged, and the method returns false.
                    e.printStackTrace();
                }

            }

        }

        return false;


    }

    public void prefetchLanguages(){
        ApiClient.getInstance().create(VideoApi.class).getLanguages().enqueue(new retrofit2.Callback<List<Language>>() {
            @Override
            public void onResponse(retrofit2.Call<List<Language>> call, retrofit2.Response<List<Language>> response) {

            }

            @Override
            public void onFailure(retrofit2.Call<List<Language>> call, Throwable t) {

            }
        });

    }

    /**
     * Guests are sent to LoginActivity. For a logged-in user, the input text is Base64-encoded and
     * posted with the ID_USER value, and the spinner replaces the add button until the call
     * returns.
     */
    public void postComment(){
        final PreferenceHelper preferences = new PreferenceHelper(getActivity().getApplicationContext());

        if(preferences.getString("LOGGED").equals("TRUE")) {

            String contentEncoded;
            try {
                byte[] data = commentInput.getText().toString().getBytes("UTF-8");
                // Base64.DEFAULT wraps long output and ends it with a newline, and that exact text
                // is what the server receives. For example, "hi" gives bytes 68 69 and encodes to
                // "aGk=" followed by a newline.
                contentEncoded = Base64.encodeToString(data, Base64.DEFAULT);
            } catch (UnsupportedEncodingException e){
                contentEncoded = commentInput.getText().toString();
                e.printStackTrace();
            }

            commentAddProgress.setVisibility(View.VISIBLE);
            commentAddButton.setVisibility(View.GONE);

            ApiClient.getInstance().create(VideoApi.class).addComment(preferences.getString("ID_USER"),videoId,contentEncoded).enqueue(new retrofit2.Callback<ApiResponse>() {
                @Override
                public void onResponse(retrofit2.Call<ApiResponse> call, retrofit2.Response<ApiResponse> response) {
                    if(response.isSuccessful()) {
                        if (response.body().getCode() == 200) {
                            // The count is raised locally rather than fetched again, so it can
                            // drift from the server if others post at the same time.
                            commentCount = commentCount + 1;
                            commentsCountView.setText("" + commentCount);
                            // Reuses the label text that was just set, so both labels show the
                            // same number.
                            commentBoxCountView.setText(commentsCountView.getText() + " " + getActivity().getResources().getString(R.string.comments));
                            commentRecycler.setVisibility(View.VISIBLE);
                            emptyCommentImage.setVisibility(View.GONE);

                            b.a.a.b_2.a(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();

                            commentInput.setText("");

                            String nickName = "";
                            String profileImage = "";
                            String content = "";
                            String commentId = "";


                            // Reads the name/value pairs the server returns. A later pair with the
                            // same name overwrites an earlier one, and names other than the four
                            // below are ignored.
                            for(int i = 0; i < response.body().getValues().size(); i++){

                                if(response.body().getValues().get(i).getName().equals("id")){
                                    commentId = response.body().getValues().get(i).getValue();
                                }

                                if(response.body().getValues().get(i).getName().equals("content")){
                                    content = response.body().getValues().get(i).getValue();
                                }

                                if(response.body().getValues().get(i).getName().equals("user")){
                                    nickName = response.body().getValues().get(i).getValue();
                                }

                                if(response.body().getValues().get(i).getName().equals("image")){
                                    profileImage = response.body().getValues().get(i).getValue();
                                }

                            }

                            Comment c = new Comment();
                            // The "id" value must be present and numeric; otherwise
                            // Integer.parseInt throws NumberFormatException inside this callback.
                            c.setId(Integer.parseInt(commentId));
                            c.setUser(nickName);
                            c.setContent(content);
                            c.setImage(profileImage);
                            c.setEnabled(true);
                            // The creation time is shown as the now_time string instead of a date
                            // from the server.
                            c.setCreated(getResources().getString(R.string.now_time));

                            // Appended at the end, which is where the scroll below moves to.
                            commentList.add(c);
                            commentAdapter.notifyDataSetChanged();
                        } else {
                            b.a.a.b_2.b(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    }

                    // Runs for any HTTP outcome, including a rejected post, so the list always
                    // ends up at its last item.
                    commentRecycler.scrollToPosition(commentRecycler.getAdapter().getItemCount() - 1);
                    commentRecycler.scrollToPosition(commentRecycler.getAdapter().getItemCount() - 1);
                    commentAdapter.notifyDataSetChanged();

                    // Restores the add button. The input was cleared only on success, and clearing
                    // it runs the watcher, which disables the button again.
                    commentAddProgress.setVisibility(View.GONE);
                    commentAddButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(retrofit2.Call<ApiResponse> call, Throwable t) {
                    // On failure the text stays in the input, so the user can send it again.
                    commentAddProgress.setVisibility(View.GONE);
                    commentAddButton.setVisibility(View.VISIBLE);
                }
            });
        } else {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Attached to the comment input in setListeners. It switches on the view id so that only
     * R.id.edit_text_comment_add triggers validation.
     */
    private class CommentTextWatcher implements TextWatcher {
        private View inputView;
        private CommentTextWatcher(View view){
            this.inputView = view;

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            switch (inputView.getId()) {
                case R.id.edit_text_comment_add:
                    validateCommentInput();
                    break;
            }
        }
    }

    /**
     * The server decides the new state. Code 200 labels the button "UnFollow", 202 labels it
     * "Follow", and any other code leaves the loading text showing. The button is enabled again
     * after every response or failure. ID_USER must hold a number, or Integer.parseInt throws
     * before the request is sent.
     */
    public void toggleFollow(){
        PreferenceHelper pref = new PreferenceHelper(getActivity().getApplicationContext());
        if(pref.getString("LOGGED").equals("TRUE")){
            followButton.setText(getResources().getString(R.string.loading));
            followButton.setEnabled(false);
            String loggedUserId = pref.getString("ID_USER");
            String token = pref.getString("TOKEN_USER");
            ApiClient.getInstance().create(VideoApi.class).followUser(this.userId,Integer.parseInt(loggedUserId),token).enqueue(new retrofit2.Callback<ApiResponse>() {
                @Override
                public void onResponse(retrofit2.Call<ApiResponse> call, retrofit2.Response<ApiResponse> response) {
                    if(response.isSuccessful()){
                        if(response.body().getCode().equals(200)){
                            followButton.setText("UnFollow");
                        } else if(response.body().getCode().equals(202)){
                            followButton.setText("Follow");
                        }
                    }
                    followButton.setEnabled(true);
                }

                @Override
                public void onFailure(retrofit2.Call<ApiResponse> call, Throwable t) {
                    followButton.setEnabled(true);
                }
            });

        } else {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Uses -1 as the viewer id for guests. The follow button is made visible only when the viewer
     * id differs from the poster's. For a logged-in user the button stays disabled until the
     * server answers.
     */
    private void loadFollowState(){
        PreferenceHelper pref = new PreferenceHelper(getActivity().getApplicationContext());

        Integer loggedUserId = -1;
        if(pref.getString("LOGGED").equals("TRUE")) {
            followButton.setEnabled(false);
            loggedUserId = Integer.parseInt(pref.getString("ID_USER"));
        }

        // An Integer compared with an int is unboxed, so this compares values. A guest's -1
        // differs from any poster id, so guests see the button.
        if(loggedUserId != this.userId){
            followButton.setVisibility(View.VISIBLE);
        }

        // Sent for guests too, with -1 as the viewer id.
        ApiClient.getInstance().create(VideoApi.class).getUser(userId,loggedUserId).enqueue(new retrofit2.Callback<ApiResponse>() {
            @Override
            public void onResponse(retrofit2.Call<ApiResponse> call, retrofit2.Response<ApiResponse> response) {

                if(response.isSuccessful()){
                    for(int i = 0; i < response.body().getValues().size();i++){
                        // Only a "follow" pair changes the label: "true" gives "UnFollow" and any
                        // other value "Follow". A reply without that pair leaves the layout's
                        // text.
                        if(response.body().getValues().get(i).getName().equals("follow")){
                            if(response.body().getValues().get(i).getValue().equals("true")){
                                followButton.setText("UnFollow");
                            } else {
                                followButton.setText("Follow");
                            }
                        }
                    }
                }

                followButton.setEnabled(true);
            }

            @Override
            public void onFailure(retrofit2.Call<ApiResponse> call, Throwable t) {
                followButton.setEnabled(true);
            }
        });
    }

    static {
        // One entry per power of 1000 up to 10^18, which is enough for any long value.
        suffixMap.put(1_000L, "k");
        suffixMap.put(1_000_000L, "M");
        suffixMap.put(1_000_000_000L, "G");
        suffixMap.put(1_000_000_000_000L, "T");
        suffixMap.put(1_000_000_000_000_000L, "P");
        suffixMap.put(1_000_000_000_000_000_000L, "E");
    }

    /**
     * Formats a count with at most one decimal and a suffix. Values below 1000 are shown as they
     * are; the largest threshold not above the value picks the suffix. For example, 1500 gives
     * "1.5k", 2000 gives "2k", 15000 gives "15k", 999999 gives "999k" (truncated, not rounded) and
     * -1500 gives "-1.5k".
     */
    public static String formatCount(long value) {
        //Long.MIN_VALUE == -Long.MIN_VALUE so we need an adjustment here
        if (value == Long.MIN_VALUE) return formatCount(Long.MIN_VALUE + 1);
        // Negative values are formatted as positive, with a leading minus sign.
        if (value < 0) return "-" + formatCount(-value);
        if (value < 1000) return Long.toString(value); //deal with easy case

        // The value here is at least 1000, so floorEntry always finds an entry.
        Map.Entry<Long, String> e = suffixMap.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        // For 1500: the threshold is 1000, so the divisor is 100 and the result is 15, which is
        // ten times 1.5.
        long truncated = value / (divideBy / 10); //the number part of the output times 10
        // A decimal shows only when the whole part is below 10 and the tenths digit is not zero.
        // For example, 15 gives 1.5, 20 gives 2, and 150 gives 15 with no decimal.
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }


    /**
     * Withdraws the stored reaction with its remove call, then sends the add. Both are
     * asynchronous, so neither waits for the other. The reply is the new like count. Only on
     * success is "like" highlighted and stored, through applyReaction.
     */
    public void addLike(Integer imageId){


        removeReaction(preferences.getString("reaction_"+imageId));

        reactionsLoading.setVisibility(View.VISIBLE);

        ApiClient.getInstance().create(VideoApi.class).addLike(imageId).enqueue(new retrofit2.Callback<Integer>() {
            @Override
            public void onResponse(retrofit2.Call<Integer> call, retrofit2.Response<Integer> response) {

                if(response.isSuccessful()){
                    // The server's Integer reply is unboxed into the int field.
                    likeCount = response.body();
                    likeCountView.setText(formatCount(likeCount));
                    applyReaction("like");
                }
                // The spinner is hidden whether or not the reply was successful.
                reactionsLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(retrofit2.Call<Integer> call, Throwable t) {
                reactionsLoading.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Same flow as addLike, for the love count and the "love" key.
     */
    public void addLove(Integer imageId){

        removeReaction(preferences.getString("reaction_"+imageId));

        reactionsLoading.setVisibility(View.VISIBLE);
        ApiClient.getInstance().create(VideoApi.class).addLove(imageId).enqueue(new retrofit2.Callback<Integer>() {
            @Override
            public void onResponse(retrofit2.Call<Integer> call, retrofit2.Response<Integer> response) {

                if(response.isSuccessful()){
                    loveCount = response.body();
                    loveCountView.setText(formatCount(loveCount));
                    applyReaction("love");
                }
                reactionsLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(retrofit2.Call<Integer> call, Throwable t) {
                reactionsLoading.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Same flow as addLike, for the sad count and the "sad" key.
     */
    public void addSad(Integer imageId){

        removeReaction(preferences.getString("reaction_"+imageId));

        reactionsLoading.setVisibility(View.VISIBLE);
        ApiClient.getInstance().create(VideoApi.class).addSad(imageId).enqueue(new retrofit2.Callback<Integer>() {
            @Override
            public void onResponse(retrofit2.Call<Integer> call, retrofit2.Response<Integer> response) {

                if(response.isSuccessful()){
                    sadCount = response.body();
                    sadCountView.setText(formatCount(sadCount));
                    applyReaction("sad");
                }
                reactionsLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(retrofit2.Call<Integer> call, Throwable t) {
                reactionsLoading.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Same flow as addLike, for the angry count and the "angry" key.
     */
    public void addAngry(Integer imageId){

        removeReaction(preferences.getString("reaction_"+imageId));

        reactionsLoading.setVisibility(View.VISIBLE);
        ApiClient.getInstance().create(VideoApi.class).addAngry(imageId).enqueue(new retrofit2.Callback<Integer>() {
            @Override
            public void onResponse(retrofit2.Call<Integer> call, retrofit2.Response<Integer> response) {

                if(response.isSuccessful()){
                    angryCount = response.body();
                    angryCountView.setText(formatCount(angryCount));
                    applyReaction("angry");
                }
                reactionsLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(retrofit2.Call<Integer> call, Throwable t) {
                reactionsLoading.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Shows the spinner before withdrawing the old reaction. Both calls only enqueue requests, so
     * this order has no visible effect.
     */
    public void addHaha(Integer imageId){

        reactionsLoading.setVisibility(View.VISIBLE);

        removeReaction(preferences.getString("reaction_"+imageId));

        ApiClient.getInstance().create(VideoApi.class).addHaha(imageId).enqueue(new retrofit2.Callback<Integer>() {
            @Override
            public void onResponse(retrofit2.Call<Integer> call, retrofit2.Response<Integer> response) {

                if(response.isSuccessful()){
                    hahaCount = response.body();
                    hahaCountView.setText(formatCount(hahaCount));
                    applyReaction("haha");
                }
                reactionsLoading.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(retrofit2.Call<Integer> call, Throwable t) {
                reactionsLoading.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Same flow as addLike. The stored and highlighted key is "woow".
     */
    public void addWow(Integer imageId){
        reactionsLoading.setVisibility(View.VISIBLE);
        removeReaction(preferences.getString("reaction_"+imageId));
        ApiClient.getInstance().create(VideoApi.class).addWoow(imageId).enqueue(new retrofit2.Callback<Integer>() {
            @Override
            public void onResponse(retrofit2.Call<Integer> call, retrofit2.Response<Integer> response) {

                if(response.isSuccessful()){
                    wowCount = response.body();
                    wowCountView.setText(formatCount(wowCount));
                    applyReaction("woow");
                }
                reactionsLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(retrofit2.Call<Integer> call, Throwable t) {
                reactionsLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Updates the wow count from the server's reply. The highlight and the stored reaction are
     * left to the caller.
     */
    public void removeWow(Integer imageId){

        retrofit2.Call<Integer> wowCall =  ApiClient.getInstance().create(VideoApi.class).removeWoow(imageId);

        reactionsLoading.setVisibility(View.VISIBLE);

        wowCall.enqueue(new retrofit2.Callback<Integer>() {
            @Override
            public void onResponse(retrofit2.Call<Integer> call, retrofit2.Response<Integer> response) {

                if(response.isSuccessful()){
                    wowCount = response.body();
                    wowCountView.setText(formatCount(wowCount));
                }
                reactionsLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(retrofit2.Call<Integer> call, Throwable t) {
                reactionsLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Same as removeWow, for the like count. It is called both from the like button's b() and from
     * removeReaction.
     */
    public void removeLike(Integer imageId){

        VideoApi videoApi = ApiClient.getInstance().create(VideoApi.class);

        reactionsLoading.setVisibility(View.VISIBLE);

        videoApi.removeLike(imageId).enqueue(new retrofit2.Callback<Integer>() {
            @Override
            public void onResponse(retrofit2.Call<Integer> call, retrofit2.Response<Integer> response) {

                if(response.isSuccessful()){
                    likeCount = response.body();
                    likeCountView.setText(formatCount(likeCount));
                }
                reactionsLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(retrofit2.Call<Integer> call, Throwable t) {
                reactionsLoading.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Same as removeWow, for the angry count.
     */
    public void removeAngry(Integer imageId){
        VideoApi videoApi = ApiClient.getInstance().create(VideoApi.class);

        reactionsLoading.setVisibility(View.VISIBLE);
        videoApi.removeAngry(imageId).enqueue(new retrofit2.Callback<Integer>() {
            @Override
            public void onResponse(retrofit2.Call<Integer> call, retrofit2.Response<Integer> response) {

                if(response.isSuccessful()){
                    angryCount = response.body();
                    angryCountView.setText(formatCount(angryCount));
                }
                reactionsLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(retrofit2.Call<Integer> call, Throwable t) {
                reactionsLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Same as removeWow, for the haha count.
     */
    public void removeHaha(Integer imageId){
        VideoApi videoApi = ApiClient.getInstance().create(VideoApi.class);

        reactionsLoading.setVisibility(View.VISIBLE);
        videoApi.removeHaha(imageId).enqueue(new retrofit2.Callback<Integer>() {
            @Override
            public void onResponse(retrofit2.Call<Integer> call, retrofit2.Response<Integer> response) {

                if(response.isSuccessful()){
                    hahaCount = response.body();
                    hahaCountView.setText(formatCount(hahaCount));
                }
                reactionsLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(retrofit2.Call<Integer> call, Throwable t) {
                reactionsLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Same as removeWow, for the sad count.
     */
    public void removeSad(Integer imageId){

        reactionsLoading.setVisibility(View.VISIBLE);

        ApiClient.getInstance().create(VideoApi.class).removeSad(imageId).enqueue(new retrofit2.Callback<Integer>() {
            @Override
            public void onResponse(retrofit2.Call<Integer> call, retrofit2.Response<Integer> response) {

                if(response.isSuccessful()){
                    sadCount = response.body();
                    sadCountView.setText(formatCount(sadCount));
                }
                reactionsLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(retrofit2.Call<Integer> call, Throwable t) {
                reactionsLoading.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Same as removeWow, for the love count.
     */
    public void removeLove(Integer imageId){

        reactionsLoading.setVisibility(View.VISIBLE);
        ApiClient.getInstance().create(VideoApi.class).removeLove(imageId).enqueue(new retrofit2.Callback<Integer>() {
            @Override
            public void onResponse(retrofit2.Call<Integer> call, retrofit2.Response<Integer> response) {

                if(response.isSuccessful()){
                    loveCount = response.body();
                    loveCountView.setText(formatCount(loveCount));

                }
                reactionsLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(retrofit2.Call<Integer> call, Throwable t) {
                reactionsLoading.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Resets all six counters and buttons, then highlights at most one and writes its key under
     * "reaction_" plus videoId. The recognised values are like, woow, love, angry, sad and haha.
     * "none" or any other string leaves everything reset and writes nothing.
     */
    public void applyReaction(String reaction){

        likeCountView.setBackground(getResources().getDrawable(R.drawable.bg_card_count));
        loveCountView.setBackground(getResources().getDrawable(R.drawable.bg_card_count));
        angryCountView.setBackground(getResources().getDrawable(R.drawable.bg_card_count));
        sadCountView.setBackground(getResources().getDrawable(R.drawable.bg_card_count));
        hahaCountView.setBackground(getResources().getDrawable(R.drawable.bg_card_count));
        wowCountView.setBackground(getResources().getDrawable(R.drawable.bg_card_count));

        likeCountView.setTextColor(getResources().getColor(R.color.primary_text));
        wowCountView.setTextColor(getResources().getColor(R.color.primary_text));
        loveCountView.setTextColor(getResources().getColor(R.color.primary_text));
        sadCountView.setTextColor(getResources().getColor(R.color.primary_text));
        angryCountView.setTextColor(getResources().getColor(R.color.primary_text));
        hahaCountView.setTextColor(getResources().getColor(R.color.primary_text));

        // Clearing all six first means at most one button is liked when this method returns.
        likeButton.setLiked(false);
        loveButton.setLiked(false);
        angryButton.setLiked(false);
        hahaButton.setLiked(false);
        sadButton.setLiked(false);
        wowButton.setLiked(false);

        // The stored key is written again here, so a reaction restored in onCreateView() is saved back
        // unchanged.
        if(reaction.equals("like")){
            preferences.putString("reaction_"+videoId,"like");
            likeCountView.setBackground(getResources().getDrawable(R.drawable.bg_card_count_select));
            likeCountView.setTextColor(getResources().getColor(R.color.white));
            likeButton.setLiked(true);
        } else if(reaction.equals("woow")){
            preferences.putString("reaction_"+videoId,"woow");
            wowCountView.setBackground(getResources().getDrawable(R.drawable.bg_card_count_select));
            wowCountView.setTextColor(getResources().getColor(R.color.white));
            wowButton.setLiked(true);
        } else if(reaction.equals("love")){
            preferences.putString("reaction_"+videoId,"love");
            loveCountView.setBackground(getResources().getDrawable(R.drawable.bg_card_count_select));
            loveCountView.setTextColor(getResources().getColor(R.color.white));
            loveButton.setLiked(true);
        } else if(reaction.equals("angry")){
            preferences.putString("reaction_"+videoId,"angry");
            angryCountView.setBackground(getResources().getDrawable(R.drawable.bg_card_count_select));
            angryCountView.setTextColor(getResources().getColor(R.color.white));
            angryButton.setLiked(true);
        } else if(reaction.equals("sad")){
            preferences.putString("reaction_"+videoId,"sad");
            sadCountView.setBackground(getResources().getDrawable(R.drawable.bg_card_count_select));
            sadCountView.setTextColor(getResources().getColor(R.color.white));
            sadButton.setLiked(true);
        } else if(reaction.equals("haha")){
            preferences.putString("reaction_"+videoId,"haha");
            hahaCountView.setBackground(getResources().getDrawable(R.drawable.bg_card_count_select));
            hahaCountView.setTextColor(getResources().getColor(R.color.white));
            hahaButton.setLiked(true);
        }

    }

    /**
     * Sends the remove call that matches a stored reaction; "none" or an unknown value sends
     * nothing. It always uses videoId, not a parameter.
     */
    public void removeReaction(String reaction) {
        if(reaction.equals("like")){
            removeLike(videoId);
        } else if(reaction.equals("woow")){
            removeWow(videoId);
        } else if(reaction.equals("love")){
            removeLove(videoId);
        } else if(reaction.equals("angry")){
            removeAngry(videoId);
        } else if(reaction.equals("sad")){
            removeSad(videoId);
        } else if(reaction.equals("haha")){
            removeHaha(videoId);
        }
    }

    /**
     * Shows or hides the progress layout and stores the flag that the share handlers check. It is
     * called only from DownloadTask callbacks that run on the main thread, which matters because
     * it changes views.
     */
    public void setDownloading(Boolean downloading) {

        if(downloading) {
            downloadProgressLayout.setVisibility(View.VISIBLE);
        } else{
            downloadProgressLayout.setVisibility(View.GONE);
        }
        this.downloading  = downloading;

    }

    /**
     * Sets the bar to a value from 0 to 100 and the text to the downloading string followed by the
     * number and " %", for example "... 25 %".
     */
    public void setDownloadProgress(int currentProgress) {
        downloadProgressBar.setProgress(currentProgress);
        downloadProgressText.setText(getResources().getString(R.string.downloading) + " " + currentProgress + " %");
    }

    /**
     * A raw AsyncTask: parameters, progress and result are plain Objects, cast back in each
     * callback. doInBackground runs downloadFile off the main thread. onPreExecute,
     * onProgressUpdate and onPostExecute run on the main thread and change the fragment's views.
     */
    class DownloadTask extends AsyncTask {
        /**
         * The last percentage shown. It starts at a value no real percentage can equal, so the
         * first update always goes through.
         */
        private String lastProgress = "-100";
        /**
         * Set false by onCancelled.
         */
        private boolean running = true;

        @Override
        protected Object doInBackground(Object[] objects){
            return downloadFile(objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            // downloadFile returns null in every case, so finishDownload reads the outcome from
            // downloadedPath instead of this result.
            finishDownload((String)result);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            updateProgress((String[])values);
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            // Runs on the calling thread inside executeOnExecutor, before the handler returns. The
            // downloading flag is therefore set before another tap can check it.
            setDownloading(true);
            Log.v("prepost","ok");
        }

        public boolean directoryExists(String dirName) {
            File dir = new File(dirName);
            return dir.exists() && dir.isDirectory();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            running = false;
        }

        private String targetPackage;

        /**
         * Saves the URL's content as external storage "/StatusVideos/" plus the title (slashes
         * replaced), "_", videoId, "." and the extension. It then asks the media scanner to index
         * the file and sets downloadedPath. An existing file is reused without being written
         * again.
         */
        protected String downloadFile(Object... params) {
            try {
                URL url = new URL((String)params[0]);
                String name = (String)params[1];
                // A MIME-style value such as "video/mp4" becomes "video_mp4", so the slash cannot
                // create a subfolder.
                String extension = ((String)params[2]).replace("/","_");
                int mode = (Integer)params[3];
                // Assigned only after the URL and casts succeed; finishDownload switches on it.
                this.targetPackage = (String)params[4];
                Log.v("v",(String)params[0]);

                URLConnection connection = url.openConnection();
                // Asks for the body without compression, so the content length matches the number
                // of bytes read.
                connection.setRequestProperty("Accept-Encoding", "identity");
                connection.connect();

                // -1 when the server sends no length, and then no percentage is published.
                int lenghtOfFile = connection.getContentLength();
                Log.v("lenghtOfFile",""+lenghtOfFile);


                InputStream input = new BufferedInputStream(connection.getInputStream(), 8192);

                String craftPath = Environment.getExternalStorageDirectory().toString()+"/StatusVideos/";

                boolean dirExists = directoryExists(craftPath);

                if(!dirExists){
                    File makeDir = new File(craftPath);
                    boolean made = makeDir.mkdirs();
                    if (made) {
                        Log.v("dir", "is created 1");
                    } else {
                        Log.v("dir", "not created 1");
                    }

                    made = makeDir.mkdir();
                    if (made) {
                        Log.v("dir", "is created 2");
                    } else {
                        Log.v("dir", "not created 2");
                    }
                } else {
                    Log.v("dir", "is exist");
                }

                // For example, title "a/b", id 42 and extension "video/mp4" give
                // "a_b_42.video_mp4".
                boolean fileExists = new File(craftPath+name.replace("/","_")+"_"+videoId+"."+extension).exists();


                // An existing file is not downloaded again. It is still scanned and its path is
                // still set, so a repeated share reuses it.
                // The copy goes to a ".part" file that takes the final name only once complete, so
                // an interrupted download leaves no file here and is redone.
                if(!fileExists) {
                    Log.v("dir", "file is exist");
                    OutputStream output = new FileOutputStream(craftPath+name.replace("/","_")+"_"+videoId+"."+extension+".part");
                    // Copies in 1024-byte chunks. total counts all bytes written so far.
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // total is a long, so total * 100 does not overflow before the
                        // division; for example, 500000 of 2000000 bytes gives 25.
                        // A length of 0 or -1 (not sent) shows no percentage.
                        if (lenghtOfFile > 0) publishProgress(new String[]{""+(int)((total*100)/lenghtOfFile)});
                        output.write(data, 0, count);
                        if(!running){
                            Log.v("v","not rurning");

                        }
                    }
                    // Flushed and closed before the rename, so the final name appears only on a
                    // complete file.
                    output.flush();
                    output.close();
                    // A failed rename throws into the catch below, so downloadedPath is not set by
                    // this run.
                    if (!new File(craftPath+name.replace("/","_")+"_"+videoId+"."+extension+".part").renameTo(new File(craftPath+name.replace("/","_")+"_"+videoId+"."+extension))) {
                        throw new java.io.IOException("rename failed");
                    }
                }
                input.close();


                // Passes no MIME type and an empty completion listener, so nothing waits for the
                // scan.
                MediaScannerConnection.scanFile(getActivity().getApplicationContext(), new String[]{craftPath + name.replace("/", "_") + "_" + videoId + "." + extension}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });


                // From KitKat on, only this one file is announced to the scanner. Older versions
                // get a mounted broadcast for the whole external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Intent intent = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    File f = new File(craftPath + name.replace("/", "_") + "_" + videoId + "." + extension);
                    Uri contentUri = Uri.fromFile(f);
                    intent.setData(contentUri);
                    getActivity().sendBroadcast(intent);
                } else {
                    getActivity().sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_MOUNTED,
                            Uri.parse("file://"
                                    + Environment.getExternalStorageDirectory())));
                }

                // Reached only when every step above succeeded. An existing file also sets it, so
                // sharing again reuses the file.
                downloadedPath = craftPath+name.replace("/","_")+"_"+videoId+"."+extension;
            } catch (Exception e) {

            }
            // Returns null on success and failure alike. Every exception in the try, including a
            // null getActivity() after the fragment detaches, is caught and leaves downloadedPath
            // as it was.
            return null;
        }

        /**
         * Skips repeated percentages, so the views are updated at most once per distinct value,
         * about 101 times for a file of known length. Any exception here is swallowed.
         */
        protected void updateProgress(String... progress) {
            try {
                if(!progress[0].equals(lastProgress)) {
                    lastProgress = progress[0];
                    Log.v("download",progress[0]+"%");

                    setDownloading(true);
                    setDownloadProgress(Integer.parseInt(progress[0]));



                }
            } catch (Exception e) {

            }
        }

        /**
         * Clears the downloading flag first, so a new tap is accepted even if sharing fails. With
         * no downloadedPath it falls back to localPath. With neither, it reports the
         * download_failed string. The message parameter is not read.
         */
        protected void finishDownload(String message) {

            setDownloading(false);
            if(downloadedPath == null) {
                if (localPath != null) {
                    // Shares the existing local copy for the same target keys as the branch below,
                    // without recording or saving a download.
                    switch (targetPackage) {
                        case "com.whatsapp":
                            shareToWhatsapp(localPath);
                            break;
                        case "com.facebook.katana":
                            shareToFacebook(localPath);
                            break;
                        case "com.facebook.orca":
                            shareToMessenger(localPath);
                            break;
                        case "com.instagram.android":
                            shareToInstagram(localPath);
                            break;
                        case "com.android.all":
                            shareChooser(localPath);
                            break;
                        case "com.twitter.android":
                            shareToTwitter(localPath);
                            break;
                        case "com.snapchat.android":
                            shareToSnapchat(localPath);
                            break;
                        case "com.bsb.hike":
                            shareToHike(localPath);
                            break;
                        case "com.android.download":
                            showDownloadedToast();
                            break;
                    }
                }else {
                    try {
                        // getResources() throws once the fragment is detached; the catch keeps
                        // that from reaching the main thread.
                        b.a.a.b_2.b(App.getInstance(), getResources().getString(R.string.download_failed), Toast.LENGTH_SHORT, true).show();
                    } catch (Exception e){

                    }
                }
            } else {
                // Counts the download on the server and saves the record before the file is handed
                // to another app.
                recordDownload(videoId);
                saveDownload(downloadedPath);
                // Each key picks a share method that restricts the intent to one app.
                // "com.android.all" opens a chooser and "com.android.download" only confirms the
                // download.
                switch (targetPackage) {
                    case "com.whatsapp":
                        shareToWhatsapp(downloadedPath);
                        break;
                    case "com.facebook.katana":
                        shareToFacebook(downloadedPath);
                        break;
                    case "com.facebook.orca":
                        shareToMessenger(downloadedPath);
                        break;
                    case "com.instagram.android":
                        shareToInstagram(downloadedPath);
                        break;
                    case "com.android.all":
                        shareChooser(downloadedPath);
                        break;
                    case "com.twitter.android":
                        shareToTwitter(downloadedPath);
                        break;
                    case "com.snapchat.android":
                        shareToSnapchat(downloadedPath);
                        break;
                    case "com.bsb.hike":
                        shareToHike(downloadedPath);
                        break;
                    case "com.android.download":
                        showDownloadedToast();
                        break;
                }
            }

        }

        /**
         * Confirms the saved file using the images_downloaded string.
         */
        private void showDownloadedToast(){
            b.a.a.b_2.a(getActivity().getApplicationContext(),getResources().getString(R.string.images_downloaded) ,Toast.LENGTH_SHORT,true).show();

        }


        /**
         * Wraps the file in a FileProvider content URI and sends it with ACTION_SEND, limited by
         * setPackage to one app. The intent carries the download_more_from_link text, the post's
         * mediaType and a read grant for the URI. If that app is absent, ActivityNotFoundException
         * is caught and the matching not-installed string is used.
         */
        public void shareToWhatsapp(String path){
            Uri filePath = FileProvider.getUriForFile(getActivity(),getActivity().getApplicationContext().getPackageName() + ".provider",new File(path));

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setPackage("com.whatsapp");
            intent.putExtra(Intent.EXTRA_TEXT,getResources().getString(R.string.download_more_from_link));
            intent.putExtra(Intent.EXTRA_STREAM, filePath);
            intent.setType(mediaType);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try{
                startActivity(intent);
            } catch(android.content.ActivityNotFoundException ex){
                b.a.a.b_2.b(getActivity().getApplicationContext(),getResources().getString(R.string.whatsapp_not_installed) ,Toast.LENGTH_SHORT,true).show();
            }


        }

        /**
         * Same pattern as shareToWhatsapp, for the com.facebook.katana package.
         */
        public void shareToFacebook(String path){

            Uri filePath = FileProvider.getUriForFile(getActivity(),getActivity().getApplicationContext().getPackageName() + ".provider",new File(path));
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setPackage("com.facebook.katana");
            intent.putExtra(Intent.EXTRA_TEXT,getResources().getString(R.string.download_more_from_link));

            intent.putExtra(Intent.EXTRA_STREAM, filePath);
            intent.setType(mediaType);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try{
                startActivity(intent);
            } catch(android.content.ActivityNotFoundException ex){
                b.a.a.b_2.b(getActivity().getApplicationContext(),getResources().getString(R.string.facebook_not_installed) ,Toast.LENGTH_SHORT,true).show();
            }

        }

        /**
         * Same pattern as shareToWhatsapp, for the com.facebook.orca package.
         */
        public void shareToMessenger(String path){
            Uri filePath = FileProvider.getUriForFile(getActivity(),getActivity().getApplicationContext().getPackageName() + ".provider",new File(path));
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setPackage("com.facebook.orca");
            intent.putExtra(Intent.EXTRA_TEXT,getResources().getString(R.string.download_more_from_link));
            intent.putExtra(Intent.EXTRA_STREAM, filePath);
            intent.setType(mediaType);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try{
                startActivity(intent);
            } catch(android.content.ActivityNotFoundException ex){
                b.a.a.b_2.b(getActivity().getApplicationContext(),getResources().getString(R.string.messenger_not_installed) ,Toast.LENGTH_SHORT,true).show();
            }

        }

        /**
         * Same pattern as shareToWhatsapp, for the com.snapchat.android package.
         */
        public void shareToSnapchat(String path){
            Uri filePath = FileProvider.getUriForFile(getActivity(),getActivity().getApplicationContext().getPackageName() + ".provider",new File(path));
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setPackage("com.snapchat.android");
            intent.putExtra(Intent.EXTRA_TEXT,getResources().getString(R.string.download_more_from_link));
            intent.putExtra(Intent.EXTRA_STREAM, filePath);
            intent.setType(mediaType);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try{
                startActivity(intent);
            } catch(android.content.ActivityNotFoundException ex){
                b.a.a.b_2.b(getActivity().getApplicationContext(),getResources().getString(R.string.snapchat_not_installed) ,Toast.LENGTH_SHORT,true).show();
            }

        }

        /**
         * Same pattern as shareToWhatsapp, for the com.bsb.hike package.
         */
        public void shareToHike(String path){
            Uri filePath = FileProvider.getUriForFile(getActivity(),getActivity().getApplicationContext().getPackageName() + ".provider",new File(path));
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setPackage("com.bsb.hike");
            intent.putExtra(Intent.EXTRA_TEXT,getResources().getString(R.string.download_more_from_link));
            intent.putExtra(Intent.EXTRA_STREAM, filePath);
            intent.setType(mediaType);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try{
                startActivity(intent);
            } catch(android.content.ActivityNotFoundException ex){
                b.a.a.b_2.b(getActivity().getApplicationContext(),getResources().getString(R.string.hike_not_installed) ,Toast.LENGTH_SHORT,true).show();
            }

        }

        /**
         * Same pattern as shareToWhatsapp, for the com.instagram.android package.
         */
        public void shareToInstagram(String path){

            Uri filePath = FileProvider.getUriForFile(getActivity(),getActivity().getApplicationContext().getPackageName() + ".provider",new File(path));
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setPackage("com.instagram.android");
            intent.putExtra(Intent.EXTRA_TEXT,getResources().getString(R.string.download_more_from_link));
            intent.putExtra(Intent.EXTRA_STREAM, filePath);
            intent.setType(mediaType);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try{
                startActivity(intent);
            } catch(android.content.ActivityNotFoundException ex){
                b.a.a.b_2.b(getActivity().getApplicationContext(),getResources().getString(R.string.instagram_not_installed) ,Toast.LENGTH_SHORT,true).show();
            }

        }

        /**
         * Same pattern as shareToWhatsapp, for the com.twitter.android package.
         */
        public void shareToTwitter(String path){
            Uri filePath = FileProvider.getUriForFile(getActivity(),getActivity().getApplicationContext().getPackageName() + ".provider",new File(path));
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setPackage("com.twitter.android");
            intent.putExtra(Intent.EXTRA_TEXT,getResources().getString(R.string.download_more_from_link));
            intent.putExtra(Intent.EXTRA_STREAM, filePath);
            intent.setType(mediaType);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try{
                startActivity(intent);
            } catch(android.content.ActivityNotFoundException ex){
                b.a.a.b_2.b(getActivity().getApplicationContext(),getResources().getString(R.string.twitter_not_installed) ,Toast.LENGTH_SHORT,true).show();
            }


        }

        /**
         * Sets no package and wraps the intent in a chooser titled with the share_via and app_name
         * strings, so any app that accepts the media type can receive the file.
         */
        public void shareChooser(String path){
            Uri filePath = FileProvider.getUriForFile(getActivity(),getActivity().getApplicationContext().getPackageName() + ".provider",new File(path));
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT,getResources().getString(R.string.download_more_from_link));
            intent.putExtra(Intent.EXTRA_STREAM, filePath);

            intent.setType(mediaType);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try{
                // The read grant on the inner intent lets whichever app the user picks open the
                // content URI.
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_via) + " " + getResources().getString(R.string.app_name)));
            } catch(android.content.ActivityNotFoundException ex){
                b.a.a.b_2.b(getActivity().getApplicationContext(),getResources().getString(R.string.app_not_installed) ,Toast.LENGTH_SHORT,true).show();
            }

        }

    }

    /**
     * Sends the download count update and ignores both reply and failure. finishDownload calls it
     * whenever downloadedPath is set, including when the file already existed.
     */
    public void recordDownload(Integer id){
        VideoApi videoApi = ApiClient.getInstance().create(VideoApi.class);
        videoApi.addCopiedVideo(id).enqueue(new retrofit2.Callback<Integer>() {
            @Override
            public void onResponse(retrofit2.Call<Integer> call, retrofit2.Response<Integer> response) {

            }

            @Override
            public void onFailure(retrofit2.Call<Integer> call, Throwable t) {

            }
        });
    }



}

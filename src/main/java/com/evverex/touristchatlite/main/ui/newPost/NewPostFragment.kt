/*
 * Lets the user write a post with an optional picture, then publishes it after a confirmation step
 * and a Facebook login check. A captured or picked picture is kept as one file in the app's
 * external pictures folder, and its path is stored in the view model's message field. The preview,
 * the remove button and the publish check all read that field. On publish, Loading is posted to
 * the view model state and SendPostCoroutine runs in the view model scope. The state observer
 * shows the loading dialog, then goes home on Ok or shows a server error on Ko, while
 * onActivityResult handles camera, gallery and Facebook login results.
 */
package com.evverex.touristchatlite.main.ui.newPost

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Address
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.navigation.Navigation

import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.evverex.she.hire.tbf.R
import app.api.ApiClient
import app.category.browse.BrowseFragment
import app.feed.FeedViewModel as NavViewModel
import app.location.LocationUtils
import app.location.PreferenceStore
import app.main.login.LoadStatusViewModel as NewPostViewModel
import app.main.login.LoginResultCallback
import app.main.login.SendPostCoroutine

import d.g.b.c.h.a.fn

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.UUID

import kotlin.math.min

class NewPostFragment : Fragment() {

    /**
     * Shown while the state is Loading; dismissed when any other state arrives or in onStop.
     */
    private var loadingDialog: Dialog? = null
    private lateinit var viewModel: NewPostViewModel
    /**
     * Set only once a login flow starts; until then onActivityResult's forwarding through ?. does
     * nothing.
     */
    private var callbackManager: CallbackManager? = null

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val uniqueId: String = UUID.randomUUID().toString()

        // getExternalFilesDir returns null when shared storage is unavailable; that becomes an
        // IOException, which the camera entry catches and then returns without launching.
        val storageDir: File = requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: throw IOException()
        storageDir.mkdirs()
        // Every earlier file is deleted, so the folder holds at most the newest picture, including
        // any picture whose path was still stored in message.
        for(child in storageDir.listFiles() ?: emptyArray()) child.delete() // Clear older images
        // The random UUID prefix keeps names distinct, and the empty suffix gives the file no
        // extension, where a null suffix would give ".tmp".
        val image: File = File.createTempFile(
            "JPEG_$uniqueId", /* prefix */
            "", /* suffix */
            storageDir /* directory */
        )

        // Remember where the picture is stored
        viewModel.message = image.absolutePath
        return image
    }

    // Hides the keyboard and shows a non-cancelable loading dialog
    private fun showLoadingDialog(activity: FragmentActivity) {
        // Hiding the keyboard is best effort: requireView throws when the view is gone, and any
        // failure only skips the hide, so the dialog is still shown.
        try {
            val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(requireView().findViewById<EditText>(R.id.message).windowToken, 0)
        } catch (ignored: Exception) {
        }
        // Each call replaces the field, so later dismiss calls reach only the newest dialog.
        loadingDialog = Dialog(activity).apply { setCancelable(false) }
        loadingDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        loadingDialog?.setContentView(R.layout.loading_start_animation)
        loadingDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        loadingDialog?.show()
    }

    // Runs the action when a Facebook access token is available, otherwise starts the Facebook login
    private fun ensureFacebookLogin(onLogged: () -> Unit) {
        val accessToken = AccessToken.getCurrentAccessToken()
        if (accessToken != null) {
            // The token is saved under "facebookAccessToken" before the action runs, so the action
            // can rely on it.
            PreferenceStore.getInstance(context).setValue("facebookAccessToken", accessToken.token)
            onLogged()
        } else {
            // The new manager is kept in the field so that onActivityResult can pass the login
            // result to it, and LoginResultCallback receives the same pending action.
            callbackManager = CallbackManager.Factory.create()
            LoginManager.getInstance().registerCallback(callbackManager, LoginResultCallback(this, onLogged))
            LoginManager.getInstance().logInWithReadPermissions(this, listOf("email"))
        }
    }

    private fun checkStoragePermissions() {
        val fragmentActivity = activity ?: return
        // The chooser opens only when both read and write are granted; otherwise both are
        // requested and onRequestPermissionsResult continues under code 56.
        if (ContextCompat.checkSelfPermission(fragmentActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(fragmentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            showImageChooser(fragmentActivity as AppCompatActivity)
        } else {
            // 56: storage permission request
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), 56)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        FirebaseAnalytics.getInstance(requireContext()).logEvent("NewPost", null)
        viewModel = ViewModelProvider(this).get(NewPostViewModel::class.java)
        // Loading opens the dialog; any other state closes it first, and then Ok or Ko picks the
        // follow-up.
        viewModel.state.observe(viewLifecycleOwner, { loadState ->
            if (loadState == NewPostViewModel.LoadState.Loading) {
                activity?.let { showLoadingDialog(it) }
            }else {
                loadingDialog?.dismiss()
                if (loadState == NewPostViewModel.LoadState.Ok) {
                    // After a successful send, the app navigates to the home destination of the
                    // activity's nav host.
                    Navigation.findNavController(requireActivity(), R.id.nav_host_fragment).navigate(R.id.navigation_home, null, null)
                }
                if (loadState == NewPostViewModel.LoadState.Ko) {
                    activity?.let {
                        val builder = AlertDialog.Builder(it)
                        builder.setMessage(R.string.errorServer)
                        builder.setPositiveButton(R.string.close) { _, _ -> }
                        builder.show()
                    }
                }
            }
        })

        val navViewModel: NavViewModel = ViewModelProvider(requireActivity()).get(NavViewModel::class.java)

        // When the shared nav view model reports success, the location label is filled from
        // reverse geocoding ApiClient's latitude and longitude; any geocoding error leaves the
        // label unchanged.
        navViewModel.successState.observe(viewLifecycleOwner, {
            if (it) {
                context?.let {
                    try {
                        val address: Address? = LocationUtils.reverseGeocode(it, ApiClient.latitude, ApiClient.longitude)
                        address?.let {
                            // For example, locality "Rome" with subAdminArea "Lazio" gives "Rome ·
                            // Lazio", and a blank subAdminArea gives just "Rome".
                            val stringLocation = "${it.locality}" + if (it.subAdminArea.isNullOrBlank()) "" else " \u00b7 ${it.subAdminArea}"
                            requireView().findViewById<TextView>(R.id.location).text = stringLocation
                        }
                    }catch (ignored: Exception) {
                    }
                }
            }
        })

        requireView().findViewById<ImageView>(R.id.removeImage).setOnClickListener {
            // Clearing the path makes the publish check treat the post as having no picture, and
            // the picture button is restored.
            viewModel.message = null
            requireView().findViewById<ImageView>(R.id.pictureClick).visibility= View.VISIBLE
            requireView().findViewById<ImageView>(R.id.pictureClick).isClickable = true
            requireView().findViewById<ImageView>(R.id.picture).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.removeImage).visibility = View.GONE
        }

        requireView().findViewById<ImageView>(R.id.pictureClick).setOnClickListener {
            checkStoragePermissions()
        }

        requireView().findViewById<ImageView>(R.id.publish).setOnClickListener {
            // Publishing needs non-blank text or a stored picture path; for example, "   " with no
            // picture makes the tap do nothing.
            if (requireView().findViewById<EditText>(R.id.message).text.isBlank() && viewModel.message == null) return@setOnClickListener
            val currentContext = context ?: return@setOnClickListener
            fn.s1(currentContext, getString(R.string.wantPublish), getString(R.string.publish), getString(R.string.cancel), null, true, DialogInterface.OnClickListener { _, _ ->
                ensureFacebookLogin {
                    // Loading is posted before the coroutine starts, so the dialog is requested
                    // before any result can be posted.
                    viewModel.state.postValue(NewPostViewModel.LoadState.Loading)
                    val coroutineScope = viewModel.viewModelScope
                    // The message text is read when this action runs, after confirmation and any
                    // login, not when publish was tapped.
                    val sendPost = SendPostCoroutine(viewModel, currentContext, requireView().findViewById<EditText>(R.id.message).text.toString())
                    // The coroutine runs on Dispatchers.Default in viewModelScope, so clearing the
                    // view model cancels it.
                    coroutineScope.launch(Dispatchers.Default) { sendPost.run() }
                }
            }, null, null)
        }

        activity?.let {
            // The bottom navigation view is hidden while the soft keyboard is open and shown again
            // when it closes; the listener is bound to the view lifecycle.
            KeyboardVisibilityEvent.setEventListener(it, viewLifecycleOwner, object : KeyboardVisibilityEventListener {
                override fun onVisibilityChanged(isOpen: Boolean) {
                    activity?.findViewById<View>(R.id.nav_view)?.visibility = if (!isOpen) View.VISIBLE else View.GONE
                }
            })
        }
    }

    private fun showImageChooser(activity: AppCompatActivity) {
        val modal = BrowseFragment()
        modal.title = R.string.choiceImage
        modal.description = R.string.choiceImageToAttach
        modal.addItem(R.drawable.camera, getString(R.string.camera), getString(R.string.pickImageFromCamera), {
            // The camera writes the full-size photo to the URI passed as EXTRA_OUTPUT, so on
            // success the file whose path is in message already holds the photo.
            Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { takePictureIntent ->
                // Create the File where the photo should go
                val photoFile: File? = try {
                    createImageFile()
                } catch (ex: IOException) {
                    // Error occurred while creating the File
                    return@addItem
                }
                // Continue only if the File was successfully created
                photoFile?.also {
                    // The authority must match the FileProvider declared for the app; the camera
                    // app receives a content URI, not a raw file path.
                    val photoURI: Uri = FileProvider.getUriForFile(
                        requireContext(),
                        requireContext().packageName + ".provider",
                        it
                    )
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                    // 57: picture taken with the camera
                    startActivityForResult(takePictureIntent, 57)
                }
            }
        })
        modal.addItem(R.drawable.gallery, getString(R.string.gallery), getString(R.string.pickImageFromGallery), {
            val pickPhoto = Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            // 58: picture picked from the gallery
            startActivityForResult(pickPhoto, 58)
        })
        modal.show(activity)
    }

    @SuppressLint("MissingSuperCall")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A non-OK result for 57 or 58 falls through to the last branch and is passed to the
        // Facebook callback manager.
        if (requestCode == 57 && resultCode == Activity.RESULT_OK) {
            showPickedImage()
        }else if (requestCode == 58 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                try {
                    // A missing URI or a stream that cannot be opened ends the handler quietly; a
                    // thrown error shows the toast instead.
                    val imageUri: Uri = data.data ?: return
                    val imageStream: InputStream = requireContext().contentResolver.openInputStream(imageUri) ?: return
                    imageStream.use {
                        // createImageFile clears the folder and points message at the new empty
                        // file before the copy fills it.
                        val image: File = createImageFile()
                        FileOutputStream(image).use { outputStream ->
                            val buffer = ByteArray(1024)
                            var bytesRead = -1
                            // read returns -1 at end of stream, which ends the loop; each pass
                            // writes only the bytesRead bytes actually filled.
                            while (imageStream.read(buffer).also { bytesRead = it } > 0) {
                                outputStream.write(buffer, 0, bytesRead)
                            }
                        }
                    }
                    showPickedImage()
                } catch (e: Exception) {
                    Toast.makeText(requireActivity(), "File not found.", Toast.LENGTH_SHORT).show()
                }
            }
        }else {
            callbackManager?.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun showPickedImage() {
        requireView().findViewById<ImageView>(R.id.pictureClick).visibility= View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.pictureClick).isClickable = false
        requireView().findViewById<ImageView>(R.id.picture).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.removeImage).visibility = View.VISIBLE
        val imageView: ImageView = requireView().findViewById(R.id.picture)
        val viewTreeObserver: ViewTreeObserver = imageView.viewTreeObserver
        // The view's size is only known after layout, so decoding waits for the next global layout
        // pass.
        viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val imageView: ImageView = requireView().findViewById(R.id.picture)
                // The listener removes itself so that it runs once for each showPickedImage call.
                imageView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val imageHeight: Int = imageView.height
                val imageWidth: Int = imageView.width
                val bmOptions = BitmapFactory.Options().apply {
                    // The first decode only fills outWidth and outHeight, without loading any
                    // pixels.
                    inJustDecodeBounds = true
                    BitmapFactory.decodeFile(viewModel.message, this)
                    val photoW: Int = outWidth
                    val photoH: Int = outHeight
                    // For example, a 4000x3000 photo in a 1000x500 view gives min(4, 6) = 4, so
                    // the image is decoded at 1000x750.
                    val scaleFactor: Int = min(photoW / imageWidth, photoH / imageHeight)
                    inJustDecodeBounds = false
                    // BitmapFactory treats values below 1 as 1, so a photo smaller than the view
                    // is decoded at full size.
                    inSampleSize = scaleFactor
                    inPurgeable = true
                }
                val bitmap = BitmapFactory.decodeFile(viewModel.message, bmOptions)
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap)

                    viewModel.message?.let { path ->
                        try {
                            val exif = ExifInterface(path)
                            val orientation: Int = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
                            // The EXIF orientation is applied by rotating the ImageView, not the
                            // bitmap; values not listed leave the rotation as it was.
                            when (orientation) {
                                ExifInterface.ORIENTATION_ROTATE_90 -> imageView.rotation = 90F
                                ExifInterface.ORIENTATION_ROTATE_180 -> imageView.rotation = 180F
                                ExifInterface.ORIENTATION_ROTATE_270 -> imageView.rotation = -90F
                                ExifInterface.ORIENTATION_TRANSPOSE -> imageView.rotation = 90F
                                ExifInterface.ORIENTATION_TRANSVERSE -> imageView.rotation = -90F
                                ExifInterface.ORIENTATION_FLIP_VERTICAL -> imageView.rotation = 180F
                            }
                        }catch (e: IOException) {
                            e.message
                        }
                    }
                }
            }
        })
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_new_post, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStop() {
        super.onStop()
        // Dismissing here keeps the dialog from staying up over a stopped fragment; a later
        // Loading state opens a new one.
        loadingDialog?.dismiss()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        // Any denied result leaves the chooser closed; the user must tap the picture button again
        // to ask once more.
        if (requestCode == 56) {
            var allGranted = true
            for(result in grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false
                    break
                }
            }
            if (allGranted) {
                activity?.let {
                    showImageChooser(it as AppCompatActivity)
                }
            }
        }
    }
}

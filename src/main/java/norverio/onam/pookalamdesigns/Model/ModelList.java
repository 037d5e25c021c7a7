/*
 * Holds one post record as eight mutable strings with the same fields, constructor order and
 * accessor names as FavoriteModel. It shares no supertype with that class, so converting between
 * them means copying each field. Values are stored without checks, and instances compare by
 * identity since equals is not overridden.
 */
package norverio.onam.pookalamdesigns.Model;

public class ModelList {
    private String title;
    private String date_time;
    private String img_url,id;
    private String video_url,post_description,music_url;
    private String post_category;


    /**
     * Parameters run title, date_time, id, img_url, video_url, music_url, post_description,
     * post_category; a caller that swaps two strings gets no error, just misplaced values.
     */
    public ModelList(String title, String date_time,String id, String img_url, String video_url,String music_url,String post_description,String post_category) {
        this.title = title;
        this.date_time = date_time;
        this.id = id;
        this.img_url = img_url;
        this.video_url = video_url;
        this.post_description = post_description;
        this.post_category = post_category;
        this.music_url = music_url;
    }


    public String getTitle(){ return title; }
    public void setTitle(String title) {
        this.title = title;
    }
    /**
     * Note the capital T in getDate_Time and setDate_Time, which differs from the field name.
     */
    public String getDate_Time(){ return date_time; }
    public void setDate_Time(String date_time) {
        this.date_time = date_time;
    }

    public void setId(String id) { this.id = id;  }
    public String getId() {
        return id;
    }

    public void setImg_url(String img_url) { this.img_url = img_url;  }
    public String getImg_url() {
        return img_url;
    }
    public void setVideo_url(String video_url) { this.video_url = video_url;  }
    public String getVideo_url() {
        return video_url;
    }
    public void setMusic_url(String music_url) { this.music_url = music_url;  }
    public String getMusic_url() {
        return music_url;
    }
    /**
     * These accessors map to post_description and post_category despite the shorter method names.
     */
    public void setDescription(String post_description) { this.post_description = post_description;  }
    public String getDescription() {
        return post_description;
    }
    public void setCategory(String post_category) { this.post_category = post_category;  }
    public String getCategory() {
        return post_category;
    }

}

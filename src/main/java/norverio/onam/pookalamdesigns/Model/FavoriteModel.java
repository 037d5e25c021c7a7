/*
 * Holds one post record as eight mutable strings, filled through the constructor and read or
 * replaced one at a time through paired accessors. No value is checked, so null or empty strings
 * are stored and returned as given. It has no equals or hashCode override, so two instances with
 * the same values still compare as different objects.
 */
package norverio.onam.pookalamdesigns.Model;

public class FavoriteModel {
    private String title;
    private String date_time;
    private String img_url,id;
    private String video_url,post_description,music_url;
    private String post_category;


    /**
     * Argument order differs from the field declarations: music_url comes before post_description,
     * so passing values in field order would swap the music link and the description.
     */
    public FavoriteModel(String title, String date_time,String id, String img_url, String video_url,String music_url,String post_description,String post_category) {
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
     * The accessor is spelled getDate_Time/setDate_Time, not after the field name date_time, so
     * callers must use this exact casing.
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
     * Description and category accessors drop the post_ prefix but read and write post_description
     * and post_category.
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

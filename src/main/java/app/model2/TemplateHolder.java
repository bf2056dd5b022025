/*
 * Holds one TemplateBean.Template given at construction and returns it unchanged from getTemplate.
 */
package app.model2;

import com.prisario.photoeditor.entity.TemplateBean;

public class TemplateHolder {

    private TemplateBean.Template template;

    public TemplateHolder(TemplateBean.Template template) {
        this.template = template;
    }

    public TemplateBean.Template getTemplate() {
        return template;
    }
}
